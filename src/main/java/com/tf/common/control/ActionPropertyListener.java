package com.tf.common.control;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComboBox;

/**
 * Keeps a combo box's enabled state and tooltip in step with its Action.
 */
public class ActionPropertyListener implements PropertyChangeListener {
	/** the combo box */
	private final JComboBox comboBox;
	/** the action */
	private final Action action;

	/** constructor */
	public ActionPropertyListener(JComboBox comboBox, Action action) {
		this.comboBox = comboBox;
		this.action = action;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if ("enabled".equals(name)) {
			comboBox.setEnabled(action.isEnabled());
		} else if (Action.SHORT_DESCRIPTION.equals(name)) {
			comboBox.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
		}
	}
}
