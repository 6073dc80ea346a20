import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories, so the user can move between them, and files whose name ends in
 * "." + extension.
 */
public class ExtendedFileFilter extends FileFilter
{
	String extension;
	String description;

	public ExtendedFileFilter(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}
	public boolean accept(File f)
	{
		// The match is case-sensitive: with extension "c", "hello.c" passes but "x.C" and "x.cpp"
		// do not.
		return f.isDirectory() || f.getName().endsWith("." + extension);
	}
	public String getDescription()
	{
		return description;
	}
}
