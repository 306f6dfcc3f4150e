/**
 * SerialCom only declares a field of this type.
 */
class Timeout2 {
}
