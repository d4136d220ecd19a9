/*
 * Stand-in for the code generator host: the panel that holds a mode's viewer. Above the panel the
 * mode lays its form into (getIt), it shows the initializer controls: the list of initializers,
 * Add, Remove, and the selected initializer's name and comment. Using them fires the mode's
 * "action" events; showing a selection from code fires nothing.
 */
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
public class ModeContainer extends JPanel {

    private final List<ViewerEventListener> listeners = new CopyOnWriteArrayList<>();
    private final JPanel it = new JPanel();
    private final JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEADING));
    private final DefaultListModel<String> names = new DefaultListModel<>();
    private final JList<String> initializerList = new JList<>(names);
    private final JButton addInitializer = new JButton("Add");
    private final JButton removeInitializer = new JButton("Remove");
    private final JTextField initializerName = new JTextField(12);
    private final JTextField initializerComment = new JTextField(16);
    private List<Initializer> initializers = new ArrayList<>();
    private boolean showing;

    public ModeContainer() {
        initializerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        initializerList.setVisibleRowCount(3);
        initializerList.addListSelectionListener(e -> {
            int index = initializerList.getSelectedIndex();
            if (!showing && !e.getValueIsAdjusting() && index >= 0) {
                fireViewerEvent("action", "initializerChanged", index);
            }
        });
        addInitializer.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeInitializer.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        initializerName.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", initializerName.getText());
            setSelectedInitializer(initializerList.getSelectedIndex());
        });
        initializerComment.addActionListener(e -> fireViewerEvent("action", "initializerComment",
                initializerComment.getText()));
        controls.add(new JLabel("Initializers:"));
        controls.add(new JScrollPane(initializerList));
        controls.add(addInitializer);
        controls.add(removeInitializer);
        controls.add(new JLabel("Name:"));
        controls.add(initializerName);
        controls.add(new JLabel("Comment:"));
        controls.add(initializerComment);
    }

    //places the initializer controls above the mode's form
    public void relayout() {
        removeAll();
        setLayout(new BorderLayout());
        add(controls, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
        revalidate();
    }

    //the panel the mode lays its form into
    public JPanel getIt() {
        return it;
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        showing = true;
        showNames();
        showing = false;
    }

    public void setSelectedInitializer(int index) {
        showing = true;
        showNames();
        initializerList.setSelectedIndex(index);
        Initializer selected = initializers.get(index);
        initializerName.setText(selected.getName());
        initializerComment.setText(selected.getComment());
        showing = false;
    }

    private void showNames() {
        List<String> current = new ArrayList<>();
        for (Initializer initializer : initializers) {
            current.add(initializer.getName());
        }
        if (!current.equals(Collections.list(names.elements()))) {
            names.clear();
            names.addAll(current);
        }
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : listeners) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void cleanUp() {
        listeners.clear();
    }
}
