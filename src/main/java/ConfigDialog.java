/*
 * The dialog holds no copy of the settings of its own. setVisible(true) refills both text fields
 * from the frame each time it opens. OK copies the trimmed text back into the frame and then calls
 * storeIni, which reads the values from the frame rather than from the fields. Cancel and OK both
 * only hide the window, so one instance serves every opening.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit > Properties: shows the frame's Editor and Logfile; OK applies them to the frame and
 * stores them in tadikarawo.ini, Cancel changes nothing.
 */
public class ConfigDialog extends JDialog
{
	/**
	 * Owner whose Editor and Logfile fields are read when the dialog opens and written on OK;
	 * storeIni also reads from it, so it must be set before any button is used.
	 */
	Tadikarawo frame;
	JTextField editorTextField = new JTextField(30);
	JTextField logfileTextField = new JTextField(30);

	public ConfigDialog(Tadikarawo parent, boolean modal)
	{
		super(parent, "Properties", modal);
		frame = parent;

		// Both panels use a two-row grid so each label lines up with its field; adding a setting
		// means growing both grids together.
		JPanel labelPanel = new JPanel(new GridLayout(2, 1));
		labelPanel.add(new JLabel("Editor "));
		labelPanel.add(new JLabel("Logfile "));
		getContentPane().add(labelPanel, BorderLayout.WEST);
		JPanel fieldPanel = new JPanel(new GridLayout(2, 1));
		fieldPanel.add(editorTextField);
		fieldPanel.add(logfileTextField);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The frame is updated before storeIni because storeIni reads from the frame, not
				// from the fields; " cat " is stored as "cat".
				frame.Editor = editorTextField.getText().trim();
				frame.Logfile = logfileTextField.getText().trim();
				storeIni();
				// Hiding instead of disposing keeps this same instance for the next opening.
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setVisible(false);
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
		pack();
	}

	/** Each time the dialog is shown it holds the frame's current values. */
	public void setVisible(boolean b)
	{
		// Refilling happens only on show, so text typed before Cancel is overwritten the next time
		// the dialog opens.
		if (b)
		{
			editorTextField.setText(frame.Editor);
			logfileTextField.setText(frame.Logfile);
			setLocationRelativeTo(frame);
		}
		// The fields are filled first because, for a modal dialog, super.setVisible(true) does not
		// return until the dialog is hidden.
		super.setVisible(b);
	}

	/** Writes Editor and Logfile to tadikarawo.ini in the working directory. */
	void storeIni()
	{
		Properties prop = new Properties();
		prop.setProperty("Editor", frame.Editor);
		prop.setProperty("Logfile", frame.Logfile);
		try
		{
			FileOutputStream fos = new FileOutputStream("tadikarawo.ini");
			prop.store(fos, "Tadikarawo");
			fos.close();
		}
		catch (IOException e)
		{
			// On failure the frame keeps the new values for this session; only the file is left
			// unchanged.
			System.out.println("tadikarawo.ini Cannot access file.\n" + e.toString());
		}
	}
}
