/*
 * Builds a Swing window that launches external programs and keeps a CSV work log of what the user
 * does. At startup the constructor reads settings from tadikarawo.ini and an optional command
 * file. Each usable line of the command file becomes a numbered button and a matching Run menu
 * item. Buttons, menu items, the command field and File > Open each log an entry and start an
 * Executor thread. The thread runs the program and appends its merged output to the shared console
 * text area. saveWorkLog rewrites the whole log file on every call, using read_file and
 * write_file.
 */
import gnu.getopt.Getopt;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class Tadikarawo extends JFrame
{
	JFileChooser openDialog;
	/**
	 * Relative path, so the log is created in the JVM's working directory; tadikarawo.ini can
	 * replace it in the constructor before the first write.
	 */
	String Logfile="worklog.csv";
	/**
	 * Program that cmd_open starts with the chosen file as its only argument; the ini key "Editor"
	 * can replace this default.
	 */
	String Editor="C:\\WINDOWS\\notepad.exe";
	Calendar calendar;
	
	final Toolkit kit = Toolkit.getDefaultToolkit();
	final Clipboard clipboard = kit.getSystemClipboard();
	
	/**
	 * Static, so every frame built in one JVM shares a single dialog; it is created in the
	 * constructor or lazily by the Properties menu handler.
	 */
	static ConfigDialog confDialog=null;
	
	int year=0, month=0, date=0, hrs=0, min=0, sec=0;
	
	/**
	 * Slots 1 to 9 are filled by read_Cmdfile and slot 0 stays null, so a one-digit button number
	 * can index the array directly.
	 */
	CommandSet[] cmd_set = new CommandSet[10];
        
		/** Creates new form Tadikarawo */
	public Tadikarawo(String filename) 
	{
	    ResourceBundle bundle=ResourceBundle.getBundle("resources/Tadikarawo");
	    String msg = bundle.getString("mainFrame.Title") + "\n"
	                +" Version " + bundle.getString("info.version") + "\n"
	                +"  (C) Copyright 2009- " + bundle.getString("info.author") + "\n"
	                +"   build:" + bundle.getString("info.update");
        // The splash message is built from the same bundle keys as the About box.
        new JSplash(this, 6 , msg);    	    
	    
	    if(null==confDialog)
	    	confDialog = new ConfigDialog(this, false);
	    
	    // Any load failure, such as a missing ini file, is ignored and leaves an empty Properties,
	    // so the field defaults above stay in force.
	    Properties prop = new Properties();
	    try (FileInputStream ini = new FileInputStream("tadikarawo.ini"))
	    {
	    	prop.load(ini);
	    } 
	    catch (Exception e) 
	    {
	    	/* do nothing */
	    }
	    // Only keys that are present replace a default; an empty value still counts as present.
	    if( null!=prop.getProperty("Editor") )
	    	Editor = prop.getProperty("Editor");
	    if( null!=prop.getProperty("Logfile") )
	    	Logfile = prop.getProperty("Logfile");
	    
	    System.out.println(prop.getProperty("Editor"));
	    System.out.println(prop.getProperty("Logfile"));
	    
	    confDialog.setVisible(false);
		initComponents();
		setTitle( bundle.getString("mainFrame.Title")
				  + " Ver." + bundle.getString("info.version") );
		
		// Runs before pack() so the command buttons and Run menu items are in place when the frame
		// is sized. Without a command file the frame starts with no command buttons.
		if (null != filename)
			read_Cmdfile(filename);
	
		// Font
		Font f = new Font("Monospaced", Font.PLAIN, 12);
		consoleTextArea.setFont(f);
		
	    pack();
	    
	    // The login entry is written once the frame is built; the shutdown hook below writes the
	    // matching logout entry.
	    saveWorkLog("login  ", "");	    
	    
	    // The hook runs on any normal JVM exit, including System.exit from the Exit menu and
	    // EXIT_ON_CLOSE, so every session ends with a logout line.
	    Runtime.getRuntime().addShutdownHook(new Thread()
	    {
	        public void run() 
	        {
	        	saveWorkLog("logout ", ""); 
	        }
	      }
	    );
	}
	/**
	 * Each entry is written as timestamp,state,msg. The state strings passed by callers are all
	 * seven characters ("login  ", "command", "open   "), so that column lines up. Returns false
	 * only if a missing log file cannot be created; a failed read or write is only printed, and
	 * the method still returns true.
	 */
	public boolean saveWorkLog(String state, String msg)
	{
		boolean newfile=false;
		File f = new File(Logfile);
		
		// A header comment line is written only when this call creates the file.
		if(!f.exists())
		{
	        try 
	        {
				f.createNewFile();
				newfile = true;
	        }
	        catch(IOException ioe)
	        {
				System.out.println(ioe.getMessage());
				return false;	        
	        }
	        catch(SecurityException se)
	        {
				System.out.println(se.getMessage());
				return false;	        	
	        }
		}
        StringBuffer sb = new StringBuffer();
        Date now  = new Date();        
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        if( true==newfile )
        {
        	sb.append("# logging start "+CalUtil.Calendar2RFC3339(cal)+"\n");        	
        }
        // The whole file is read back and re-emitted with "\n" endings, and the new line is added
        // at the end. If the read fails, read_file returns "", and the rewrite then keeps only
        // this call's text.
        sb.append(read_file(f.getPath()) );
        
        
        
        // The command handlers pass "command,label" as msg, so their lines carry four
        // comma-separated fields instead of three.
        String line = 
         	CalUtil.Calendar2RFC3339(cal)
        	+","+state
        	+","+msg+"\n";
        
        sb.append(line);
        
        System.out.print(line);
		
		// Overwrites the file with the old content plus the new line; each call costs a full read
		// and a full write of the log.
		write_file(f.getPath(), sb.toString());
		
		return true;
	}
	/**
	 * Replaces the file's whole content with data in the platform default charset. An IOException
	 * is printed and not rethrown, so callers cannot tell that the write failed.
	 */
	void write_file(String filename, String data)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(filename);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter fout = new BufferedWriter(osw);
            PrintWriter pout = new PrintWriter(fout,true);							
			// The flushes and closes go from the outermost writer to the raw stream.
			pout.write(data);
            	
			pout.flush();
			fout.flush();
			osw.flush();
			fos.flush();
			pout.close();
			fout.close();
			osw.close();
			fos.close();
		}
		catch( IOException e )
		{
			String errmsg = filename + " Cannot access file.\n"
			  			  + e.toString();
			System.out.println(errmsg);
		}		
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        basePanel = new JPanel();
        textScrollPane = new JScrollPane();
        consoleTextArea = new JTextArea();
        commentPanel = new JPanel();
        commentLabel = new JLabel();
        commentTextField = new JTextField();
        addButton = new JButton();
        upperPanel = new JPanel();
        buttonPanel = new JPanel();
        commandPanel = new JPanel();
        commandLabel = new JLabel();
        commandTextField = new JTextField();
        execButton = new JButton();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        openMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        editMenu = new JMenu();
        copyMenuItem = new JMenuItem();
        clearMenuItem = new JMenuItem();
        propertiesMenuItem = new JMenuItem();
        runMenu = new JMenu();
        helpMenu = new JMenu();
        contentsMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        basePanel.setLayout(new BorderLayout());

        consoleTextArea.setColumns(60);
        consoleTextArea.setEditable(false);
        consoleTextArea.setRows(25);
        textScrollPane.setViewportView(consoleTextArea);

        basePanel.add(textScrollPane, BorderLayout.CENTER);

        commentPanel.setLayout(new BorderLayout());

        ResourceBundle bundle=ResourceBundle.getBundle("resources/Tadikarawo");
        commentLabel.setText(bundle.getString("commentLabel"));
        commentPanel.add(commentLabel, BorderLayout.WEST);

        commentPanel.add(commentTextField, BorderLayout.CENTER);
        addButton.setMnemonic('A');
        addButton.setText(bundle.getString("addCommentButton"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        commentPanel.add(addButton, BorderLayout.EAST);

        basePanel.add(commentPanel, BorderLayout.PAGE_END);

        upperPanel.setLayout(new GridLayout(2, 1));
        upperPanel.add(buttonPanel);

        commandPanel.setLayout(new BorderLayout());
        commandLabel.setText(bundle.getString("commandLabel"));
        commandPanel.add(commandLabel, BorderLayout.WEST);
        commandPanel.add(commandTextField, BorderLayout.CENTER);
        execButton.setMnemonic('X');
        execButton.setText(bundle.getString("execCommandButton"));
        execButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                execButtonActionPerformed(evt);
            }
        });
        commandPanel.add(execButton, BorderLayout.EAST);

        upperPanel.add(commandPanel);

        basePanel.add(upperPanel, BorderLayout.NORTH);

        getContentPane().add(basePanel, BorderLayout.CENTER);

        fileMenu.setMnemonic('F');
        fileMenu.setText(bundle.getString("fileLabel"));
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        openMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/Open24.gif")));
        openMenuItem.setMnemonic('O');
        openMenuItem.setText(bundle.getString("openLabel"));
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(openMenuItem);

        exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/Exit24.gif")));
        exitMenuItem.setMnemonic('X');
        exitMenuItem.setText(bundle.getString("exitLabel"));
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setMnemonic('E');
        editMenu.setText(bundle.getString("editLabel"));
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        copyMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/Copy24.gif")));
        copyMenuItem.setMnemonic('C');
        copyMenuItem.setText(bundle.getString("copyLabel"));
        copyMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(copyMenuItem);

        // Alt+C clears the console, while Ctrl+C copies.
        clearMenuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.ALT_MASK));
        clearMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/Delete24.gif")));
        clearMenuItem.setText(bundle.getString("clearLabel"));
        clearMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearMenuItemActionPerformed(evt);
            }
        });
        editMenu.add(clearMenuItem);
		propertiesMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/Properties24.gif")));
		propertiesMenuItem.setMnemonic('P');
		propertiesMenuItem.setText(bundle.getString("propertiesMenuItem.text"));
		propertiesMenuItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		        propertiesMenuItemActionPerformed(evt);
		    }
		});
		editMenu.add(propertiesMenuItem);
        menuBar.add(editMenu);

        runMenu.setMnemonic('R');
        runMenu.setText(bundle.getString("runLabel"));
        menuBar.add(runMenu);

        helpMenu.setMnemonic('H');
        helpMenu.setText(bundle.getString("helpLabel"));
        contentsMenuItem.setMnemonic('C');
        contentsMenuItem.setText(bundle.getString("contentsLabel"));
        contentsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                contentsMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(contentsMenuItem);
        aboutMenuItem.setMnemonic('A');
        aboutMenuItem.setText(bundle.getString("aboutLabel"));
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
        pack();
    }

    public void cmd_open()
	{
    	openDialog = new JFileChooser("Open file");
    	openDialog.setCurrentDirectory(new File("."));
    
    	// JFileChooser.setFileFilter also adds each filter to the choosable list, so all four
    	// appear, and the last one set ("c") is the one selected when the dialog opens.
    	openDialog.setFileFilter(new ExtendedFileFilter("h", "h header source file"));
    
    	openDialog.setFileFilter(new ExtendedFileFilter("java", "java source file"));
    
    	openDialog.setFileFilter(new ExtendedFileFilter("cpp", "c++ source file"));
    
    	openDialog.setFileFilter(new ExtendedFileFilter("c", "c source file"));
    
    	// モーダルな OpenDialog を開く
    	int returnVal = openDialog.showOpenDialog(Tadikarawo.this);
    
    	if (returnVal != JFileChooser.APPROVE_OPTION) 
    	{
    		return;
    	}
    
    	// With APPROVE_OPTION confirmed above, a file has been selected.
    	File osf = openDialog.getSelectedFile();
    	String FileName = osf.getAbsoluteFile().toString();
    	if (FileName==null) return;
  
    	String[] cmdarray=new String[2];
    	
    	// The editor path and the file go in as two separate arguments, so spaces in either path
    	// do not split them.
    	cmdarray[0]= Editor;
    	cmdarray[1]= FileName;
    	
    	System.out.println("open_cmd:"+cmdarray[0]+" "+cmdarray[1]);
    	
    	saveWorkLog("open   ", FileName);
    	  
    	// Logging happens before the launch, so an entry is written even if the editor fails to
    	// start in the Executor thread.
    	new Tadikarawo.Executor(cmdarray).start();
	}
    
    public void cmd_copy()
    {
    	  // Returns null when nothing is selected; the clipboard is then left as it is.
    	  String selection = consoleTextArea.getSelectedText();
    	  if (null == selection) return;
    	
    	  // Clipboard に送る文字列を設定する
    	  StringSelection data = new StringSelection(selection);
    	  // The StringSelection is passed as both the content and its own clipboard owner.
    	  clipboard.setContents(data, data);
    }
    
	public void cmd_clear() 
	{
		consoleTextArea.setText("");
	}
	/**
	 * Returns the file's lines, each ended by "\n", so a final line without a terminator gains
	 * one. On an open or read error it prints the error and returns the text read so far, which is
	 * "" if the open failed.
	 */
	String read_file(String filename)
	{
		StringBuffer sb = new StringBuffer();
		try 
		{
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader fin = new BufferedReader(isr);
			String lb;

			while( null != (lb=fin.readLine()) )
			{
				sb.append(lb+"\n");
			}
			try
			{
				fin.close();isr.close();fis.close();
			}
			catch (Exception e)
			{ 
				System.out.println(e); 
			}
			fin=null;isr=null;fis=null;
		}
		catch (IOException ie)
		{
			System.out.println(ie);
			System.out.println("\""+filename+"\" 読み込むためのファイルをオープンできません." );
		}
		catch (SecurityException se)
		{
			System.out.println(se);
			System.out.println("\""+filename+"\" セキュリティ上の問題があるので、読み込むファイルをオープンできません." );
		}
		return sb.toString();	
	}
	
	/**
	 * Parses one command per line, builds a button and a Run menu item for each one, and returns
	 * the raw text of every line read. It stops after nine commands, filling cmd_set[1] to
	 * cmd_set[9]. Errors are printed and leave the commands parsed so far in place.
	 */
	String read_Cmdfile(String filename)
	{
		StringBuffer sb = new StringBuffer();
		// Numbering starts at 1 so that button mnemonics and labels use the digits 1 to 9.
		int count=1;
		try 
		{
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader fin = new BufferedReader(isr);
			String lb;
			
			while( null != (lb=fin.readLine()) )
			{
				sb.append(lb+"\n");
				// Empty lines and comment lines still go into the returned text but use no slot.
				if( 0 == lb.length() ) continue;
				// Only a '#' in the very first column marks a comment; "  #x" is parsed as a
				// command.
				if( '#' == lb.charAt(0))
				{
					System.out.println(lb);
					continue;
				}
				// String.split drops trailing empty fields, so "cmd,," gives one column and
				// becomes a command-only entry. Example with more columns: "notepad memo.txt,
				// Memo, edit memo, daily" splits into 4. The default case then takes the command
				// "notepad memo.txt" and the label "Memo". Its comment comes from split(",",3)[2],
				// which trims to "edit memo, daily".
				String[] columns = lb.split(",");
			    int n = columns.length;			   
				// The column count is stored in the CommandSet as its element count: 1 is command
				// only, 2 adds a label, 3 adds a comment; missing columns are given as empty
				// strings, and further commas stay in the comment.
				switch(n)
				{
				case 1: 
					cmd_set[count] = new CommandSet(1,columns[0].trim(),"","");
					break;
				case 2: 
					cmd_set[count] = new CommandSet(2,columns[0].trim(),columns[1].trim(),"");	
					break;
				case 3: 
					cmd_set[count] = new CommandSet(3,columns[0].trim(),columns[1].trim(),columns[2].trim());
					break;
				default:
					cmd_set[count] = new CommandSet(3,columns[0].trim(),columns[1].trim(),lb.split(",",3)[2].trim());
					break;
				}
				// The button and the menu item share the slot number, and both look up cmd_set by
				// it when clicked.
				createCmdButton(count, cmd_set[count], buttonPanel);
				createCmdMenuItem(count, cmd_set[count], runMenu);
				count++;
				// count is checked after the increment, so the loop ends right after the ninth
				// command is stored.
				if (count > 9) break; /* 10個目以降はパス */
			}
			try
			{
				fin.close();isr.close();fis.close();
			}
			catch (Exception e)
			{ 
				System.out.println(e); 
			}
			fin=null;isr=null;fis=null;
		}
		catch (IOException ie)
		{
			System.out.println(ie);
			System.out.println("\""+filename+"\" 読み込むためのファイルをオープンできません." );
		}
		catch (SecurityException se)
		{
			System.out.println(se);
			System.out.println("\""+filename+"\" セキュリティ上の問題があるので、読み込むファイルをオープンできません." );
		}
		return sb.toString();
	}
	
	/**
	 * Builds a button captioned "num_name" and adds it to p. The number before the first
	 * underscore is later read back from the caption to find the command, so the caption format
	 * and cmd_set indexing must stay in step.
	 */
	public JButton createCmdButton(int num, CommandSet cs, JPanel p)
	{
		String name=null;
		int n = cs.getElement();
		// One column shows the command itself; two or three show the label. Any other count leaves
		// name null, and the caption becomes "num_null".
		switch(n)
		{
		case 1:
			name = cs.getCommand();
			break;
		case 2:
			name = cs.getLabel();
			break;
		case 3:
			name = cs.getLabel();
			break;
		default:
			break;	
		}
		JButton b = new JButton( num + "_" + name );
		// Only slots 1 to 9 get a digit mnemonic (Alt+digit) and the comment as a tooltip; a
		// command-only entry gets an empty tooltip.
		if (num>0 && num<10)
		{
			b.setMnemonic(Integer.toString(num).charAt(0));
			b.setToolTipText(cs.getComment());
		}
		b.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// 何番目のボタンなのか。
					JButton evtBtn = (JButton)evt.getSource();
					// 番号とcmdを分割 
					String[] label = evtBtn.getText().split("_");
					// Only the first character is read, which works for the single-digit numbers 1
					// to 9. An underscore inside the label does not matter, because only label[0]
					// is used.
					int i = Character.getNumericValue(label[0].charAt(0));
          
					// Arguments are split on each single space, with no quoting. "a  b" gives an
					// empty middle argument, and no argument can contain a space.
					String[] cmdarray = cmd_set[i].getCommand().split(" ");
					
					// The label is logged with the command, which gives this log line its fourth
					// field.
					saveWorkLog("command", cmd_set[i].getCommand()+","+cmd_set[i].getLabel());					
					
					new Tadikarawo.Executor(cmdarray).start();
					// Sleeps 50 ms on the event thread after starting the process.
					try{Thread.sleep(50);}catch(InterruptedException e){}
				} 
			}
		);
		p.add(b);
		return b;
	}	
	/**
	 * Builds the Run menu item for a slot in the same "num_name" form as createCmdButton. Its
	 * listener decodes the number the same way, so the two must stay in step.
	 */
	public JMenuItem createCmdMenuItem(int num, CommandSet cs, JMenu menu)
	{
	    String name=null;
		int n = cs.getElement();
		switch(n)
		{
		case 1:
			name = cs.getCommand();
			break;
		case 2:
			name = cs.getLabel();
			break;
		case 3:
			name = cs.getLabel();
			break;
		default:
			break;	
		}
	    JMenuItem m = new JMenuItem( num + "_" + name );
		if (num>0 && num<10)
		{
			m.setMnemonic(Integer.toString(num).charAt(0));
			m.setToolTipText(cs.getComment());
		}
		m.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// 何番目のメニュー項目なのか。
					JMenuItem evtMenuItem = (JMenuItem)evt.getSource();
					// 番号とcmdを分割 
					String[] label = evtMenuItem.getText().split("_");
					// The single leading digit of the item text selects the cmd_set slot, as in
					// the button listener.
					int i = Character.getNumericValue(label[0].charAt(0));
          
					String[] cmdarray = cmd_set[i].getCommand().split(" ");
					saveWorkLog("command", cmd_set[i].getCommand()+","+cmd_set[i].getLabel());
					new Tadikarawo.Executor(cmdarray).start();
					try{Thread.sleep(50);}catch(InterruptedException e){} 
				}
			}
		);	    
	    menu.add(m);
		return m;
	}
	
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    private void openMenuItemActionPerformed(ActionEvent evt) {
        cmd_open();
        
    }

    private void copyMenuItemActionPerformed(ActionEvent evt) {
        cmd_copy();
    }

    private void clearMenuItemActionPerformed(ActionEvent evt) {
        cmd_clear();
    }

    private void propertiesMenuItemActionPerformed(ActionEvent evt)
    {
    	// The constructor has normally created the dialog already; this keeps the handler working
    	// if the static field is still null.
    	if(null==confDialog) 
    		confDialog = new ConfigDialog(this,false);
        confDialog.setVisible(true);
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        ResourceBundle bundle=ResourceBundle.getBundle("resources/Tadikarawo");
        String str=bundle.getString("mainFrame.Title") + "\n"
        			+" Version " + bundle.getString("info.version") + "\n"
        			+"  (C) Copyright 2008- " + bundle.getString("info.author") + "\n"
        			+"   build:" + bundle.getString("info.update");
        
        JOptionPane.showMessageDialog(this,str,"Infomation",JOptionPane.INFORMATION_MESSAGE);
    }

    private void contentsMenuItemActionPerformed(ActionEvent evt) {
        String str="ヘルプは準備中\n"
        			+"関連ドキュメント，マニュアルをよくお読みください．";
        
        JOptionPane.showMessageDialog(this,str,"Infomation",JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Logs the comment text as typed, even when it is empty; the beep tells the user the entry was
     * written.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	saveWorkLog("comment", commentTextField.getText()); 
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Runs whatever is typed in the command field. The trimmed line is logged with state "execute"
     * and then split on single spaces into the argument array.
     */
    private void execButtonActionPerformed(java.awt.event.ActionEvent evt) {
         // コマンドの実行
        String line=commandTextField.getText().trim();
        System.out.print("exec:"+line);
        
        saveWorkLog("execute", line);
        
        // An empty field yields the array {""}; ProcessBuilder.start then fails inside the
        // Executor thread, which prints the IOException and ends.
        String[] cmdarray = line.split(" ");
        new Tadikarawo.Executor(cmdarray).start();
        try{Thread.sleep(50);}catch(InterruptedException e){}
        
        Toolkit.getDefaultToolkit().beep();
    }

	/**
	* @param args the command line arguments
	* -c <command file>
	*/
	public static void main(String args[]) 
	{
		int c;	
		String FileName =null;
		// "c:" takes a command file name; 'h' and '?' print usage and exit. The leading '-' hands
		// a bare file name back as option 1.
		Getopt g = new Getopt("Tadikarawo", args, "-c:h?");
		
		// No argument prints usage and exits.
		if (0 == args.length) printUsageAndExit();
		
		// A later -c or bare file name replaces an earlier one, so the last one given wins.
		while ((c = g.getopt()) !=-1)
		{
			switch(c)
			{
			case 'h':
				printUsageAndExit();				
				break;
			case '?':
				printUsageAndExit();				
				break;
			case 'c':
				FileName = g.getOptarg().trim();
				break;
			// Getopt returns 1 for a non-option argument because of the leading '-' in the option
			// string. getOptarg then holds that argument, so "Tadikarawo.jar cmdlist.txt" works
			// like "-c cmdlist.txt".
			case 1:
				FileName = g.getOptarg().trim();
				break;
			default:
				printUsageAndExit();
				break;
			}
		}
            
		// Copied into a final local so the anonymous Runnable can capture it; the frame is then
		// built on the event dispatch thread.
		final String str = FileName;
		EventQueue.invokeLater( new Runnable()
		{
			Tadikarawo tdkrw;
		   
			public void run()
			{
				tdkrw = new Tadikarawo(str);
				tdkrw.setSize(640,480);
				tdkrw.setVisible(true);
			}
		});
	}
	
	/**
	* Output Usage and Exit
	*/
	private static void printUsageAndExit()
	{
		// Exits with status 0 even when it is reached through an unknown option.
		System.out.println("WakeOn: usage:");
		System.out.println("\tjava -jar Tadikarawo.jar [-c <Comannd_file>]");
		System.out.println("\tUsage sample 1: java  -jar Tadikarawo.jar -c cmdlist.txt");
		System.out.println("\tUsage sample 1: java  -jar Tadikarawo.jar cmdlist.txt");
		System.exit(0);
	}

	/**
	 * Runs one external command on its own thread and appends its output lines to the frame's
	 * console area. Being an inner class, it reaches consoleTextArea through the enclosing
	 * Tadikarawo instance. Each launch creates a new Executor and calls start once.
	 */
	public class Executor extends Thread
	{
		String[] CmdArray;
		Process process=null;
		int Flag=0;
		
		/**
		 * Copies the caller's array element by element, so later changes to the caller's array do
		 * not affect the command, and echoes each argument to standard output.
		 */
		Executor(String[] CmdArray )
		{
			int n = CmdArray.length;
			this.CmdArray = new String[n];
			
			for(int i=0; i<n; i++)
			{
				this.CmdArray[i]=CmdArray[i];
				System.out.println(this.CmdArray[i]);
			}
		}
	
		/**
		 * Blocks until the process ends by itself, then drops the reference
		 * and sets Flag to a nonzero value.
		 */
		public void waitForProcess()
		{
			if(process != null)
			{
				try
				{
					process.waitFor();
					System.out.println("Kill process");
				}
				catch(InterruptedException ie)
				{
					System.out.print(ie.toString());
				}
				process=null;
				Flag =99999;
			}		
		}

		public void run()
		{
			String line;
			BufferedReader ibr=null;

			try 
			{
				// If the program cannot be started (not found, empty name), the error is printed
				// and the thread ends without touching the console.
				process = new ProcessBuilder(CmdArray).redirectErrorStream(true).start();
			}
			catch(IOException ioe)
			{
				System.err.println(ioe);
				return;
			}
			ibr = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// stderr is merged into stdout, so a command that fills one pipe cannot block the
			// other and the lines keep their order. Flag counts how many lines were read, and the
			// loop ends at the end of stdout.
			do
			{
				// Flag is reset to 0 on each pass and is 1 only if that pass read a line. A read
				// exception also leaves it at 0 and ends the loop, the same as end of stream.
				Flag=0;
				try
				{ 
					if ( (line = ibr.readLine()) != null )
					{
						System.out.println("stdout:"+line);
						Flag++;
						// Called from this worker thread, not from the event dispatch thread.
						consoleTextArea.append(line+"\n");
					}
				}	
				catch(Exception e)
				{
					System.err.println(e);
				}
			} while (Flag != 0);
			try
			{
				// Closing the process's stdin sends it end of input; the output reader is closed
				// first because the loop above has finished with it.
				ibr.close();process.getOutputStream().close();
			}
			catch(IOException e)
			{
				System.err.println(e);
			}
			// Called only after output has reached end of stream, so waitFor normally returns once
			// the program has exited.
			waitForProcess();
		}	
	}

    private JMenuItem aboutMenuItem;
    private JButton addButton;
    private JPanel basePanel;
    private JPanel buttonPanel;
    private JMenuItem clearMenuItem;
    private JLabel commandLabel;
    private JPanel commandPanel;
    private JTextField commandTextField;
    private JLabel commentLabel;
    private JPanel commentPanel;
    private JTextField commentTextField;
    /**
     * Shared by every Executor thread, which append to it, and by cmd_copy and cmd_clear; it is
     * not editable, so the user can only select and copy text from it.
     */
    private JTextArea consoleTextArea;
    private JMenuItem contentsMenuItem;
    private JMenuItem copyMenuItem;
    private JMenu editMenu;
    private JButton execButton;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JMenuBar menuBar;
    private JMenuItem openMenuItem;
    private JMenuItem propertiesMenuItem;
    private JMenu runMenu;
    private JScrollPane textScrollPane;
    private JPanel upperPanel;

}
