// Stands in for Minecraft's GameSettings (options.txt).
package net.minecraft.client.settings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class GameSettings
{
	private File optionsFile;
	// showDebugInfo
	public boolean field_74330_P;
	// language
	public String field_74363_ab = "en_us";

	public GameSettings(File gameDir)
	{
		optionsFile = new File(gameDir, "options.txt");
	}

	// saveOptions
	public void func_74303_b()
	{
		// Only the language is written; Minecraft's saveOptions writes every option.
		try(PrintWriter out = new PrintWriter(optionsFile))
		{
			out.println("lang:" + field_74363_ab);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
