/*
 * Builds the program's single fixed-size window with three tabs: one turns a directory of PDB
 * files into a Petri net, one simulates a net from a directory, and one creates PDB output from a
 * net and its marking. Each tab keeps a chosen directory in a field (pdbDir, PNdir, markDir) that
 * starts at a default path and changes only when the user approves a folder chooser; a read-only
 * text field shows it. The Calculate, Run and Create buttons read these fields and the current
 * form inputs at click time and pass them to TworzSiec-type builders, Simulation or PDBgeneration,
 * all run inside the listener. On the first tab the combo box choice decides which parameter
 * inputs are enabled and which builder Calculate uses.
 */
package soldano;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import soldano.Point1.TworzSiec2;
import soldano.Point2.TworzSiec;

/**
 * Podstawowe okno programu
 */
public class MainWin extends JFrame{
    private JPanel panel1 = new JPanel(); //panel z tworzeniem SP i obsługą
    private JPanel panel2 = new JPanel(); // panel z symulacjami
    private JPanel panel3 = new JPanel(); // panel generowania PDB 
    /**
     * Parent for the folder-chooser dialogs; inside the anonymous listeners "this" is the
     * listener, not the window, so the frame is kept here.
     */
    private MainWin wm;
    private  File pdbDir; // katalog pdb
    /**
     * text1, text2 and text3 show pdbDir, PNdir and markDir; steps is parsed as an int only when
     * Run is pressed.
     */
    private  JTextField text1, text2,text3, steps;
    private  JComboBox comBox,comBox2;
    /**
     * l3 and f2 form the range row, l4 and f3 the threshold row, l5 and f4 the contact-distance
     * row, l6 labels the alignment buttons; the combo listener enables them per row.
     */
    private  JLabel  l3,l4,l5,l6;
    private  JTextField f2,f3,f4; // parametry dla tworzenia SP
    /**
     * Both buttons share one ButtonGroup, so selecting one clears the other; only
     * alg1.isSelected() is passed on, to the conformation builder.
     */
    private JRadioButton alg1,alg2;
    
    /**
     * param1 to param3 hold the last values parsed from f2, f3 and f4; Calculate reassigns each
     * one from its field right before use, so these initial values never reach a builder.
     */
    private float param1 = 2.0f;// zasieg jedna odleglosc od punktu
    private double param2 = 4.0;//threshold value to distinguish conformation
    private int param3 = 4; // próg odległości między aminokwasami

    private File PNdir;// katalog z siecią petriego
    private File markDir;
    
    /**
     * Konstruktor
     */
    public MainWin(){
        wm = this;
        Container cp = getContentPane();
        // With pack() and setResizable(false), this preferred size fixes the content area at 500
        // by 600 pixels.
        cp.setPreferredSize(new Dimension(500,600));
        setResizable(false);
        JTabbedPane tabelP = new JTabbedPane();
        tabelP.addTab("Create PN", null, panel1, "Create PN using MD trajectory");
        // Mnemonics are set by tab index: Alt+1, Alt+2 and Alt+3 select tabs 0, 1 and 2.
        tabelP.setMnemonicAt(0, KeyEvent.VK_1);       
        tabelP.addTab("Simulation", null, panel2, "Simulation of PN");
        tabelP.setMnemonicAt(1, KeyEvent.VK_2);
        tabelP.addTab("Create PDB", null, panel3, "Create PDB file based on PN and marking from simulation");
        tabelP.setMnemonicAt(2, KeyEvent.VK_3);           
        
        // Besides filling panel1 to panel3, these calls assign the form fields (text fields, combo
        // boxes, labels, radio buttons) that the button listeners read later.
        setElementsPanel1();
        setElementsPanel2();
        setElementsPanel3();
         
        cp.add(tabelP);
        
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
        
        // pack() sizes the frame from the content pane's preferred size, so it must come after all
        // three tabs are filled.
        pack();
    }

    /**
     * Ustawienie elementów okna tworzenia SP.
     */
    private void setElementsPanel1() {
        // panel do wyboru pliku pdb
        panel1.setLayout(new BoxLayout(panel1,BoxLayout.PAGE_AXIS));

        // Each form row is a horizontal box: a 10-pixel rigid indent, the controls, then glue that
        // pushes them to the left edge.
        JPanel p1 = new  JPanel();
        p1.setLayout(new BoxLayout(p1,BoxLayout.LINE_AXIS));
        JLabel l1 = new JLabel("Choose directory with PDB files to create Petri Net:");
        l1.setAlignmentX(Component.LEFT_ALIGNMENT);
        p1.add(Box.createRigidArea(new Dimension(10, 10)));
        p1.add(l1);       
        p1.add(Box.createHorizontalGlue());
        
  
        
        JPanel p2 = new JPanel();
        p2.setLayout(new BoxLayout(p2,BoxLayout.LINE_AXIS));
        text1 = new JTextField("D:\\dr\\algorytm");
        text1.setPreferredSize(new Dimension(300, 25));
        // BoxLayout honours maximum sizes; without this limit the text field would stretch across
        // the whole row.
        text1.setMaximumSize(new Dimension(300, 25));
        text1.setEditable(false);
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(text1);    
        // Matches the initial text of text1, so Calculate has a directory even if the user never
        // opens the chooser.
        pdbDir = new File("D:\\dr\\algorytm");
        JButton button1 = new JButton("Choose");       
        final JFileChooser fileCh = new JFileChooser("D:\\dr\\algorytm");
        fileCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // showOpenDialog blocks until the dialog closes; on cancel or error pdbDir and
               // text1 keep their previous values.
               int returnVal = fileCh.showOpenDialog(wm);
               if (returnVal ==JFileChooser.APPROVE_OPTION) {
                   pdbDir = fileCh.getSelectedFile();
                   text1.setText(pdbDir.getAbsolutePath());
               }
            }
        });
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(button1);
        p2.add(Box.createHorizontalGlue());

        JPanel p3 = new JPanel();
        p3.setLayout(new BoxLayout(p3,BoxLayout.LINE_AXIS));
        JLabel l2 = new JLabel("Choose type of the PDB conversion to the Petri net:");        
        p3.add(Box.createRigidArea(new Dimension(10, 10)));
        p3.add(l2);
        p3.add(Box.createHorizontalGlue());        
       
               
        JPanel p4 = new JPanel();
        p4.setLayout(new BoxLayout(p4,BoxLayout.LINE_AXIS));
        comBox = new JComboBox();
        comBox.setMaximumSize(new Dimension(300, 25));
        comBox.setPreferredSize(new Dimension(300, 25));
        comBox.addItem("1. Place - point 1.");
        comBox.addItem("2. Place - point 2.");
        comBox.addItem("3. Place - conformation.");
        comBox.addItem("4. Contacts.");
        comBox.addItem("5. Place - less connections");
        // The listener reads l3 through alg2, which are assigned further down in this method;
        // attaching it after the addItem calls keeps the selection of the first added item from
        // reaching it.
        comBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int type = comBox.getSelectedIndex();
                // Selected indices are zero-based: item "1." is index 0, so indices 0, 1 and 4 are
                // the three point-based choices that use only the range field f2.
                if (type == 0 || type == 1 || type == 4){                    
                    l3.setEnabled(true);
                    f2.setEnabled(true);
                    l4.setEnabled(false);
                    f3.setEnabled(false);
                    l5.setEnabled(false);
                    f4.setEnabled(false);
                    l6.setEnabled(false);
                    alg1.setEnabled(false);
                    alg2.setEnabled(false);
                }else 
                    if (type == 2){       
                        l3.setEnabled(false);
                        f2.setEnabled(false);
                        l4.setEnabled(true);
                        f3.setEnabled(true);
                        l5.setEnabled(false);
                        f4.setEnabled(false);
                        l6.setEnabled(true);
                        alg1.setEnabled(true);
                        alg2.setEnabled(true);
                    }else 
                        if (type == 3){ 
                            l3.setEnabled(false);
                            f2.setEnabled(false);
                            l4.setEnabled(false);
                            f3.setEnabled(false);
                            l5.setEnabled(true);
                            f4.setEnabled(true);
                            l6.setEnabled(false);
                            alg1.setEnabled(false);
                            alg2.setEnabled(false);
                        }
            }                
        });
             
        p4.add(Box.createRigidArea(new Dimension(10, 10)));
        p4.add(comBox);
        p4.add(Box.createHorizontalGlue());         
        
        
        JPanel p6 = new JPanel();
        p6.setLayout(new BoxLayout(p6,BoxLayout.LINE_AXIS));
        l3 = new JLabel("Choose range of the network:                                      ");
        f2 = new JTextField("2");
        f2.setMaximumSize(new Dimension(100, 25));
        f2.setPreferredSize(new Dimension(100, 25));
        p6.add(Box.createRigidArea(new Dimension(10, 10)));
        p6.add(l3);
        p6.add(Box.createRigidArea(new Dimension(10, 10)));
        p6.add(f2);
        p6.add(Box.createHorizontalGlue());          
        
        JPanel p7 = new JPanel();
        p7.setLayout(new BoxLayout(p7,BoxLayout.LINE_AXIS));
        l4 = new JLabel("Choose threashold for distinguish conformations:");
        f3 = new JTextField("5");
        f3.setMaximumSize(new Dimension(100, 25));
        f3.setPreferredSize(new Dimension(100, 25));
        l4.setEnabled(false);
        f3.setEnabled(false);
        p7.add(Box.createRigidArea(new Dimension(10, 10)));
        p7.add(l4);
        p7.add(Box.createRigidArea(new Dimension(10, 10)));
        p7.add(f3);
        p7.add(Box.createHorizontalGlue());
        
        JPanel p9 = new JPanel();
        p9.setLayout(new BoxLayout(p9,BoxLayout.LINE_AXIS));
        l6 = new JLabel("Aligment algorithm:");
        alg1 = new JRadioButton("Simple, fast alignment");
        alg2 = new JRadioButton("Full, slow alignment - BioJava");
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(alg1);
        buttonGroup.add(alg2);
        // With alg1 selected by default, the conformation builder gets true unless the user picks
        // the BioJava option.
        alg1.setSelected(true);
        p9.add(l6);
        p9.add(Box.createRigidArea(new Dimension(10, 10)));
        p9.add(alg1);
        p9.add(Box.createRigidArea(new Dimension(10, 10)));
        p9.add(alg2);

        // These disabled states, with the range row left enabled, match index 0, which the combo
        // box shows first.
        alg1.setEnabled(false);
        alg2.setEnabled(false);
        l6.setEnabled(false);
        
        JPanel p8 = new JPanel();
        p8.setLayout(new BoxLayout(p8,BoxLayout.LINE_AXIS));
        l5 = new JLabel("Choose contact distance:                                             ");
        f4 = new JTextField("8");
        f4.setMaximumSize(new Dimension(100, 25));
        f4.setPreferredSize(new Dimension(100, 25));
        l5.setEnabled(false);
        f4.setEnabled(false);
        p8.add(Box.createRigidArea(new Dimension(10, 10)));
        p8.add(l5);
        p8.add(Box.createRigidArea(new Dimension(10, 10)));
        p8.add(f4);
        p8.add(Box.createHorizontalGlue());        
        
        
        
        
        JPanel p5 = new JPanel();
        JButton button2 = new JButton("Calculate");
        button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected index picks both the builder class and which field is parsed,
                // mirroring the enabling rules above; a disabled field is never read.
                int type = comBox.getSelectedIndex();
                if (type == 0){
                    // A non-numeric entry makes parseFloat throw NumberFormatException inside the
                    // listener, so no builder is created; for example "2" gives 2.0f and "2,5"
                    // throws.
                    param1 = Float.parseFloat(f2.getText());
                    // Takes pdbDir's absolute path at click time, so a directory chosen after
                    // startup is used.
                    TworzSiec2 ts = new TworzSiec2(pdbDir.getAbsolutePath(),param1);
                    // tworzenie() and then koniec() are called on the same object; every branch
                    // keeps this order, and both run on the event-dispatch thread, so the window
                    // handles no other events until they return.
                    ts.tworzenie();
                    ts.koniec();
                }else
                    if (type == 1){
                        param1 = Float.parseFloat(f2.getText());
                        TworzSiec ts = new TworzSiec(pdbDir.getAbsolutePath(),param1);
                        ts.tworzenie();
                        ts.koniec();
                    }else
                        if (type == 2){
                            param2 = Double.parseDouble(f3.getText());
                            // The third argument is true when the simple, fast alignment is
                            // selected and false for the full BioJava alignment.
                            soldano.Conformation.TworzSiec ts = new soldano.Conformation.TworzSiec(pdbDir.getAbsolutePath(),param2,alg1.isSelected());
                            ts.tworzenie();
                            ts.koniec();
                        }else
                            if (type == 3){
                                // The contact distance must be a whole number: "8" gives 8, while
                                // "8.5" makes parseInt throw.
                                param3 = Integer.parseInt(f4.getText());
                                soldano.Contacts.TworzSiec ts = new soldano.Contacts.TworzSiec(pdbDir.getAbsolutePath(),param3);
                                ts.tworzenie();
                                ts.koniec();
                            }else
                                if (type == 4){
                                    // Index 4 reads the same range field as indices 0 and 1 but
                                    // builds with the Point3 variant.
                                    param1 = Float.parseFloat(f2.getText());
                                    soldano.Point3.TworzSiec2 ts = new soldano.Point3.TworzSiec2(pdbDir.getAbsolutePath(),param1);
                                    ts.tworzenie();
                                    ts.koniec();                                    
                                }
            }
        });
        
        p5.setLayout(new BoxLayout(p5,BoxLayout.LINE_AXIS));
        p5.add(button2);
         
        // Rigid areas of 10 by 10 to 70 pixels set the vertical gaps between rows, from the
        // directory section down to the Calculate button.
        panel1.add(Box.createRigidArea(new Dimension(10, 30)));
        panel1.add(p1);
        panel1.add(Box.createRigidArea(new Dimension(10, 10)));
        panel1.add(p2);
        panel1.add(Box.createRigidArea(new Dimension(10, 50)));
        panel1.add(p3);
        panel1.add(Box.createRigidArea(new Dimension(10, 10)));
        panel1.add(p4);
        panel1.add(Box.createRigidArea(new Dimension(10, 70)));
        panel1.add(p6);
        panel1.add(Box.createRigidArea(new Dimension(10, 10)));
        panel1.add(p7);
        panel1.add(Box.createRigidArea(new Dimension(10, 10)));
        panel1.add(p9);
        panel1.add(Box.createRigidArea(new Dimension(10, 10)));
        panel1.add(p8);
        panel1.add(Box.createRigidArea(new Dimension(10, 70)));                
        panel1.add(p5);        

        
       
        
        // Vertical glue takes the leftover height, so the rows stay at the top of the tab.
        panel1.add(Box.createVerticalGlue());        
    }

    /**
     * Ustawienie elementów okna symulacji.
     */
    private void setElementsPanel2() {
        panel2.setLayout(new BoxLayout(panel2,BoxLayout.PAGE_AXIS));
        
        JLabel l1 = new JLabel("Choose directory with PN files:");
        text2 = new JTextField("D:\\dr\\algorytm");
        text2.setPreferredSize(new Dimension(300, 25));
        text2.setMaximumSize(new Dimension(300, 25));
        text2.setEditable(false);
        // Like pdbDir, PNdir starts at the path text2 shows, so Run works without choosing a
        // directory.
        PNdir = new File("D:\\dr\\algorytm");
        JButton button1 = new JButton("Choose");
        final JFileChooser fileCh = new JFileChooser("D:\\dr\\algorytm");
        fileCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // As on the first tab, a cancelled chooser leaves PNdir and text2 as they were.
               int returnVal = fileCh.showOpenDialog(wm);
               if (returnVal ==JFileChooser.APPROVE_OPTION) {
                   PNdir = fileCh.getSelectedFile();
                   text2.setText(PNdir.getAbsolutePath());
               }
            }
        });        
        JLabel l2 = new JLabel("Choose type of the PN:");
        comBox2 = new JComboBox();
        comBox2.setMaximumSize(new Dimension(300, 25));
        comBox2.setPreferredSize(new Dimension(300, 25));
        // comBox2's zero-based index goes straight to Simulation, so 0 is regular, 1 timed, 2
        // priority and 3 random-priority, and the items must stay in this order.
        comBox2.addItem("1. Regular PN.");
        comBox2.addItem("2. PN with time.");
        comBox2.addItem("3. PN with priority.");
        comBox2.addItem("4. Random-priority PN.");
        JLabel l3 = new JLabel("Steps of simulation: ");
        steps = new JTextField("100");
        steps.setPreferredSize(new Dimension(100, 25));
        steps.setMaximumSize(new Dimension(100, 25));
        JButton button2 = new JButton("Run");
        button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) { 
                // The step count is parsed here, so a non-integer entry throws
                // NumberFormatException before any Simulation is created.
                Simulation s = new Simulation(PNdir,Integer.parseInt(steps.getText()),comBox2.getSelectedIndex());
                s.simulate();
                // zapiszMarking() runs only after simulate() returns, on the same Simulation
                // object.
                s.zapiszMarking();
                // Clearing the local reference leaves no reference to the Simulation held by this
                // listener once it finishes.
                s = null;
            }
        });
        JPanel p1 = new JPanel();
        JPanel p2 = new JPanel();
        JPanel p3 = new JPanel();
        JPanel p4 = new JPanel();
        JPanel p5 = new JPanel();
        JPanel p6 = new JPanel();
        
        p1.setLayout(new BoxLayout(p1,BoxLayout.LINE_AXIS));
        p2.setLayout(new BoxLayout(p2,BoxLayout.LINE_AXIS));
        p3.setLayout(new BoxLayout(p3,BoxLayout.LINE_AXIS));
        p4.setLayout(new BoxLayout(p4,BoxLayout.LINE_AXIS));
        p5.setLayout(new BoxLayout(p5,BoxLayout.LINE_AXIS));
        p6.setLayout(new BoxLayout(p6,BoxLayout.LINE_AXIS));
        
        // The layout copies the first tab: a label row, a directory row with text field and
        // chooser button, then the type combo, the step field and the Run button.
        p1.add(Box.createRigidArea(new Dimension(10, 10)));
        p1.add(l1);
        p1.add(Box.createHorizontalGlue());
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(text2);
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(button1);
        p2.add(Box.createHorizontalGlue());

        p6.add(Box.createRigidArea(new Dimension(10, 10)));
        p6.add(l2);
        p6.add(Box.createHorizontalGlue());        
        p3.add(Box.createRigidArea(new Dimension(10, 10)));
        p3.add(comBox2);
        p3.add(Box.createHorizontalGlue());

        p4.add(Box.createRigidArea(new Dimension(10, 10)));
        p4.add(l3);
        p4.add(Box.createRigidArea(new Dimension(10, 10)));
        p4.add(steps);
        p4.add(Box.createHorizontalGlue());

        p5.setLayout(new BoxLayout(p5,BoxLayout.LINE_AXIS));
        p5.add(button2);
        
        panel2.add(Box.createRigidArea(new Dimension(10, 30)));
        panel2.add(p1);
        panel2.add(Box.createRigidArea(new Dimension(10, 10)));
        panel2.add(p2);
        panel2.add(Box.createRigidArea(new Dimension(10, 50)));        
        panel2.add(p6);
        panel2.add(Box.createRigidArea(new Dimension(10, 10)));
        panel2.add(p3);
        panel2.add(Box.createRigidArea(new Dimension(10, 50)));
        panel2.add(p4);
        panel2.add(Box.createRigidArea(new Dimension(10, 50)));
        panel2.add(p5);
         
        panel2.add(Box.createVerticalGlue());       
    }

    /**
     * Ustawienie elementów okna tworzenia PDB.
     */
    private void setElementsPanel3() {
        panel3.setLayout(new BoxLayout(panel3,BoxLayout.PAGE_AXIS));
        
        // Like the other tabs, markDir starts at the default path the text field shows.
        JLabel l1 = new JLabel("Choose directory with PN files and marking (only for alg 1, 2 and 3):");
        text3 = new JTextField("D:\\dr\\algorytm");
        markDir = new File("D:\\dr\\algorytm");
        text3.setPreferredSize(new Dimension(300, 25));
        text3.setMaximumSize(new Dimension(300, 25));
        text3.setEditable(false);
        JButton button1 = new JButton("Choose");
        final JFileChooser fileCh = new JFileChooser("D:\\dr\\algorytm");
        fileCh.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // A cancelled chooser leaves markDir and text3 unchanged.
               int returnVal = fileCh.showOpenDialog(wm);
               if (returnVal ==JFileChooser.APPROVE_OPTION) {
                   markDir = fileCh.getSelectedFile();
                   text3.setText(markDir.getAbsolutePath());
               }
            }
        });
        JButton b2 = new JButton("Create");
        b2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the constructor is called and the object is not kept, so whatever
                // PDBgeneration does must happen while it is constructed, using markDir's value at
                // click time.
                new PDBgeneration(markDir);    
            }
        });
        
        JPanel p1 = new JPanel();
        JPanel p2 = new JPanel();
        JPanel p3 = new JPanel();
   
        
        // Three rows: the label, the directory field with its Choose button, and the Create
        // button.
        p1.setLayout(new BoxLayout(p1,BoxLayout.LINE_AXIS));
        p2.setLayout(new BoxLayout(p2,BoxLayout.LINE_AXIS));
        p3.setLayout(new BoxLayout(p3,BoxLayout.LINE_AXIS));
        
        p1.add(Box.createRigidArea(new Dimension(10, 10)));
        p1.add(l1);
        p1.add(Box.createHorizontalGlue());
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(text3);
        p2.add(Box.createRigidArea(new Dimension(10, 10)));
        p2.add(button1);
        p2.add(Box.createHorizontalGlue());

        p3.add(b2);
        
        panel3.add(Box.createRigidArea(new Dimension(10, 30)));
        panel3.add(p1);
        panel3.add(Box.createRigidArea(new Dimension(10, 10)));
        panel3.add(p2);
        panel3.add(Box.createRigidArea(new Dimension(10, 70)));        
        panel3.add(p3);        
        // As on the other tabs, the glue keeps the rows at the top of panel3.
        panel3.add(Box.createVerticalGlue());       
   
    }    
    
}
