package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text at spaces into lines of at most 80 characters; a longer word gets a line of its own.
 */
final class LineWrapper {
	private static final int WIDTH = 80;
	
	static List<String> wrap(String text) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		
		for (String word : text.trim().split(" +")) {
			if (line.length() > 0 && line.length() + 1 + word.length() > WIDTH) {
				lines.add(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
		}
		
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return lines;
	}
}
