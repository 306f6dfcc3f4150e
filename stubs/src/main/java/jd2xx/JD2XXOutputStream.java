/*
 * Part of the jd2xx stand-in (see JD2XX): SerialCom only declares a field of this type.
 */
package jd2xx;

public class JD2XXOutputStream {
}
