/*
 * Handles events from a JD2XX device for a SerialCom. When the event type has bit 0 set, it reads
 * as many bytes as the queue reports and stores them as the owner's readedbytet, replacing the
 * previous array.
 */
import java.io.IOException;

import jd2xx.JD2XX;
import jd2xx.JD2XXEvent;
import jd2xx.JD2XXEventListener;


class ReadEventListener implements JD2XXEventListener {
    final SerialCom owner;
    
    ReadEventListener(SerialCom serialcom) {
        owner = serialcom;
    }
    
    public void jd2xxEvent(JD2XXEvent jd2xxevent) {
        JD2XX jd2xx = (JD2XX)jd2xxevent.getSource();
        int eventType = jd2xxevent.getEventType();
        try {
			if ((eventType & 0x1) != 0)
			{
			    int queueStatus = jd2xx.getQueueStatus();
			    owner.readedbytet = jd2xx.read(queueStatus);
			}
		} catch (IOException e1) {
			System.out.println("ei");
		}
    }
}
