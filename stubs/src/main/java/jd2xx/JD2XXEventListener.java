/*
 * Part of the jd2xx stand-in (see JD2XX): the listener type that ReadEventListener implements.
 */
package jd2xx;

import java.util.EventListener;

public interface JD2XXEventListener extends EventListener {
	void jd2xxEvent(JD2XXEvent event);
}
