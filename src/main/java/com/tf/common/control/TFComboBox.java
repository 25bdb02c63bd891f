package com.tf.common.control;

import java.awt.event.ActionEvent;
import java.awt.im.InputContext;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import com.tf.common.awt.InputContextHelper;

/**
 * JComboBox override
 */
public class TFComboBox extends JComboBox implements ActionFilter {
	/** for serialization */
	private static final long serialVersionUID = -1524719751903067924L;
	/** flag if this combobox is updating the selection. */
	protected boolean updatingSelection = false;
	
	/** default constructor */
	public TFComboBox() {
		super();
	}

	/** constructor that takes the data model */
	public TFComboBox(ComboBoxModel model) {
		super(model);
	}
	
	/** constructor that takes the items */
	public TFComboBox(Object[] items) {
		super(items);
	}

	/** constructor that takes the items */
	public TFComboBox(Vector items) {
		super(items);
	}
	
	/**
	 * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object anObject) {
		Object oldSelection = this.selectedItemReminder;
        Object objectToSelect = anObject;
        // Equal selections skip the model update, but the action event at the end still fires.
        if (oldSelection == null || !oldSelection.equals(anObject)) {
        	
    		// An editable combo box accepts any object, even one missing from the model.
    		if (anObject != null && !isEditable()) {
            	// Must take the time to determine if the desired object is
            	// in the ComboBoxModel
    			if(dataModel instanceof FilteredComboBoxModel) {
    				// A filtered model decides membership itself; a rejected object returns with
    				// no model update and no action event.
    				if(!((FilteredComboBoxModel)dataModel).accepts(anObject)) {
    					return;
    				}
    			} else {
					boolean found = false;
					for(int i=0; i<dataModel.getSize(); i++) {
						if( anObject.equals(dataModel.getElementAt(i)) ) {
							found = true;
							break;
						}
					}
					if(!found) {
						return;
					}
    			}
            }
            
            // Set the ComboBoxModel's selected item.
            // The selected item in the ComboBoxModel can be different from
            // the one set above if the ComboBoxModel implementation
            // modifies the selected item.  That's why objectToSelect is
            // used.
    		updatingSelection = true;
            // updatingSelection is true only while the model changes, so code reacting to the
            // model can tell the change came from here.
            dataModel.setSelectedItem(objectToSelect);
            updatingSelection = false;
            
            // If the selected item in the ComboBoxModel has really changed,
            // notify listeners.
            if (selectedItemReminder != dataModel.getSelectedItem()) {
                selectedItemChanged();
            }
        }
        
        // Reselecting the current item notifies action listeners again.
        fireActionEvent();
	}
	
	/**
	 * @see javax.swing.JComboBox#fireActionEvent()
	 */
	protected void fireActionEvent() {
		// The model's change notice arrives while updatingSelection is set; setSelectedItem fires
		// the one action event itself afterwards.
		if(!updatingSelection) {
			super.fireActionEvent();
		}
	}
	
	/**
	 * @see java.awt.Component#getInputContext()
	 */
	public InputContext getInputContext() {
		// The helper's context wins; the default is used only when it returns null.
		InputContext inputContext = InputContextHelper.getContextFor(this);
		if (inputContext != null) {
			return inputContext;
		} else {
			return super.getInputContext();
		}
    }
	
	/**
	 * @see com.tf.common.control.ActionFilter#acceptActionEvent(java.awt.event.ActionEvent)
	 */
	public boolean acceptActionEvent(ActionEvent event) {
		return true;
	}
	
	/**
	 * @see javax.swing.JComboBox#removeAllItems()
	 */
	public void removeAllItems() {
		if(dataModel instanceof FilteredComboBoxModel) {
			((FilteredComboBoxModel)dataModel).clear();
			// The filtered model is cleared without super, so an editable editor's text is reset
			// here.
			if(isEditable())
				editor.setItem(null);
		} else {
			super.removeAllItems();
		}
	}
	
	/**
	 * @see javax.swing.JComponent#createActionPropertyChangeListener(javax.swing.Action)
	 */
	protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
		return new ActionPropertyListener(this, a);
	}
}
