/**
 * One line of the command file: the command, its button label and its tooltip comment. element is
 * the number of columns the line had (1 to 3).
 */
public class CommandSet
{
	int element;
	String command;
	String label;
	String comment;

	/**
	 * Values are kept exactly as given; nothing here checks element against which strings were
	 * supplied.
	 */
	public CommandSet(int element, String command, String label, String comment)
	{
		this.element = element;
		this.command = command;
		this.label = label;
		this.comment = comment;
	}
	public int getElement()
	{
		return element;
	}
	public String getCommand()
	{
		return command;
	}
	public String getLabel()
	{
		return label;
	}
	public String getComment()
	{
		return comment;
	}
}
