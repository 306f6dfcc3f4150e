/**
 * SerialCom creates one and never uses it.
 */
class Testtimer {
}
