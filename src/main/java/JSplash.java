import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * A small window with the multi-line msg, centred on the screen, that closes itself after the
 * given seconds.
 */
public class JSplash extends JWindow
{
	public JSplash(JFrame owner, int seconds, String msg)
	{
		super(owner);
		JTextArea text = new JTextArea(msg);
		text.setEditable(false);
		text.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(text);
		pack();
		// null centres the window on the screen rather than on owner.
		setLocationRelativeTo(null);
		setVisible(true);
		// seconds becomes int milliseconds, e.g. 3 gives a 3000 ms delay.
		Timer timer = new Timer(seconds * 1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
			}
		});
		// Fires once, so dispose runs a single time.
		timer.setRepeats(false);
		timer.start();
	}
}
