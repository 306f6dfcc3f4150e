/**
 * Counts time down by itself from its creation: SerialCom sets time in milliseconds and waits
 * for it to reach 0.
 */
class Timeout extends Thread {
	volatile int time = 0;

	public Timeout() {
		// As a daemon it never keeps the JVM running.
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			try {
				// Each step sleeps at least 1 ms, so a count of n lasts n ms or longer.
				sleep(1);
			} catch (InterruptedException e) {
			}
			if (time > 0)
				time--;
		}
	}
}
