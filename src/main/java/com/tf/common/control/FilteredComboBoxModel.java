package com.tf.common.control;

import javax.swing.ComboBoxModel;

/**
 * A combo box model that decides itself which items can be selected.
 */
public interface FilteredComboBoxModel extends ComboBoxModel {
	/** whether the object can be selected */
	boolean accepts(Object anObject);

	/** removes all items */
	void clear();
}
