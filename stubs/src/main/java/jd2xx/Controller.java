/*
 * Part of the jd2xx stand-in (see JD2XX): the controller behind the dongle, as the device file
 * describes it. Lines: name, protocol, device, pagesize, "par8 min max value",
 * "par16 min max value", "mon8 value", "mon16 value". The monitor values are read again when the
 * file changes, so they follow it.
 */
package jd2xx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Controller {
	String path, name = "";
	int protocol, device, pagesize, n8, m8;
	int[] min, max, value, monitor;
	long modified;

	Controller(String path) throws IOException {
		this.path = path;
		List<int[]> par8 = new ArrayList<int[]>(), par16 = new ArrayList<int[]>();
		for (String line : read()) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("name"))
				name = line.trim().substring(5).trim();
			else if (w[0].equals("protocol"))
				protocol = Integer.parseInt(w[1]);
			else if (w[0].equals("device"))
				device = Integer.parseInt(w[1]);
			else if (w[0].equals("pagesize"))
				pagesize = Integer.parseInt(w[1]);
			else if (w[0].equals("par8") || w[0].equals("par16"))
				(w[0].equals("par8") ? par8 : par16).add(new int[] {Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])});
		}
		n8 = par8.size();
		par8.addAll(par16);
		min = new int[par8.size()];
		max = new int[par8.size()];
		value = new int[par8.size()];
		for (int i = 0; i < par8.size(); i++) {
			min[i] = par8.get(i)[0];
			max[i] = par8.get(i)[1];
			value[i] = par8.get(i)[2];
		}
	}

	List<String> read() throws IOException {
		modified = new File(path).lastModified();
		List<String> lines = Files.readAllLines(new File(path).toPath());
		List<Integer> mon8 = new ArrayList<Integer>(), mon16 = new ArrayList<Integer>();
		for (String line : lines) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("mon8") || w[0].equals("mon16"))
				(w[0].equals("mon8") ? mon8 : mon16).add(Integer.parseInt(w[1]));
		}
		m8 = mon8.size();
		mon8.addAll(mon16);
		monitor = new int[mon8.size()];
		for (int i = 0; i < monitor.length; i++)
			monitor[i] = mon8.get(i);
		return lines;
	}

	int monitor(int channel) {
		try {
			if (new File(path).lastModified() != modified)
				read();
		} catch (IOException e) {
			System.out.println("Device file: " + e);
		}
		return channel < monitor.length ? monitor[channel] : 0;
	}

	/** What connecting reads: versions, name, counts, the limits byte, then the limits. */
	int[] identity() {
		List<Integer> b = new ArrayList<Integer>();
		b.add(protocol);
		b.add(device);
		b.add(name.length());
		for (char c : name.toCharArray())
			b.add((int) c);
		b.add(n8);
		b.add(value.length - n8);
		b.add(m8);
		b.add(monitor.length - m8);
		b.add(1);
		for (int i = 0; i < n8; i++)
			b.add(min[i]);
		for (int i = 0; i < n8; i++)
			b.add(max[i]);
		for (int[] limit : new int[][] {min, max})
			for (int i = n8; i < value.length; i++) {
				b.add(limit[i] >> 8);
				b.add(limit[i] & 255);
			}
		int[] bytes = new int[b.size()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = b.get(i) & 255;
		return bytes;
	}
}
