/*
 * Stand-in for the jd2xx library, the Java side of the FTDI USB driver: no registry serves it,
 * and it needs the USB dongle. This class plays the dongle and one controller behind it, the one
 * that the device file named by the system property jd2xx.device describes (stubs/device.txt).
 * Without that setting there is no dongle. It answers SerialCom's byte protocol; written values
 * stay while the JVM runs.
 */
package jd2xx;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class JD2XX {
	public static final int PARITY_NONE = 0, PARITY_EVEN = 2, STOP_BITS_2 = 2;
	static Controller controller;
	LinkedBlockingQueue<Integer> sent = new LinkedBlockingQueue<Integer>(); //bytes the device sent
	boolean open;
	int baudRate, wordLength, stopBits, parity, latency = 16;
	long readTimeout;
	int last = -1;					//the byte received before this one
	int[] more = new int[0];		//the bytes that the next requests 100 are answered by
	int moreIndex;
	int writing = -1, writeLeft, writeValue;	//parameter being written
	boolean boot, paged;
	int pageLeft, crc, crcFirst;

	/**
	 * The description and flags are ignored and the file named by jd2xx.device decides, whereas
	 * jd2xx opens the dongle that matches the description.
	 */
	public void openEx(String description, int flags) throws IOException {
		String path = System.getProperty("jd2xx.device");
		if (path == null)
			throw new IOException("No device " + description);
		synchronized (JD2XX.class) {
			if (controller == null || !controller.path.equals(path))
				controller = new Controller(path);
		}
		reset();
		open = true;
	}

	public void close() throws IOException {
		open = false;
		reset();
	}

	void reset() {
		sent.clear();
		last = -1;
		more = new int[0];
		writing = -1;
		boot = false;
	}

	public void setBaudRate(int baudRate) throws IOException {
		this.baudRate = baudRate;
	}

	public void setDataCharacteristics(int wordLength, int stopBits, int parity) throws IOException {
		this.wordLength = wordLength;
		this.stopBits = stopBits;
		this.parity = parity;
	}

	/**
	 * Ignored here, whereas jd2xx passes the flow control on to the driver.
	 */
	public void setFlowControl(int flowControl, int xon, int xoff) throws IOException {
	}

	/**
	 * Only the read timeout is kept; the write timeout is ignored.
	 */
	public void setTimeouts(int read, int write) throws IOException {
		readTimeout = read;
	}

	public int getLatencyTimer() throws IOException {
		return latency;
	}

	public void setLatencyTimer(int latency) throws IOException {
		this.latency = latency;
	}

	public int getQueueStatus() throws IOException {
		return sent.size();
	}

	public int write(byte[] bytes) throws IOException {
		if (!open)
			throw new IOException("Device not open");
		for (byte b : bytes)
			receive(b & 255);
		return bytes.length;
	}

	/** The next byte the device sent, or -1 when none came within the read timeout. */
	public int read() throws IOException {
		if (!open)
			throw new IOException("Device not open");
		try {
			Integer b = sent.poll(readTimeout, TimeUnit.MILLISECONDS);
			return b == null ? -1 : b;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	public byte[] read(int count) throws IOException {
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++)
			bytes[i] = (byte) read();
		return bytes;
	}

	void receive(int b) {
		int before = last;
		last = b;
		Controller c = controller;
		if (boot)
			bootloader(b);
		else if (writing >= 0) {
			writeValue = writeValue << 8 | b;
			if (--writeLeft == 0) {
				c.value[writing] = writeValue;
				writing = -1;
			}
			send(100);
		} else if (b == 214)
			send(218);
		else if (b == 1 && before == 214) {
			more = c.identity();
			moreIndex = 1;
			send(more[0]);
		} else if (b == 100) {
			if (moreIndex < more.length)
				send(more[moreIndex++]);
		} else if (b == 191)
			send(191);
		else if (b == 190)
			send(123);
		else if (b == 189 && before == 190) {
			boot = true;
			paged = false;
			pageLeft = 0;
			crc = 0;
			crcFirst = -1;
			send(124);
		} else if (b >= 128 && b - 128 < c.value.length) {
			writing = b - 128;
			writeLeft = writing < c.n8 ? 1 : 2;
			writeValue = 0;
			send(100);
		} else if (b < c.value.length)
			answer(c.value[b], b >= c.n8);
		else if (b >= 45 && b - 45 < c.monitor.length)
			answer(c.monitor(b - 45), b - 45 >= c.m8);
	}

	/** A 16-bit value is answered high byte first, its low byte by the next 100. */
	void answer(int value, boolean wide) {
		more = wide ? new int[] {value & 255} : new int[0];
		moreIndex = 0;
		send(wide ? value >> 8 : value);
	}

	/** Pages of data after 211, then the two CRC bytes, checked against the data received. */
	void bootloader(int b) {
		if (pageLeft > 0) {
			crc ^= b;
			for (int i = 0; i < 8; i++)
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			if (--pageLeft == 0)
				send(0);
		} else if (b == 213 && !paged)
			send(202);
		else if (b == 211 && crcFirst < 0) {
			paged = true;
			pageLeft = controller.pagesize;
			send(68);
		} else if (crcFirst < 0) {
			crcFirst = b;
			send(0);
		} else {
			send(((crcFirst << 8 | b) ^ 0x3a93) == crc ? 35 : 0);
			boot = false;
		}
	}

	void send(int b) {
		sent.add(b & 255);
	}
}
