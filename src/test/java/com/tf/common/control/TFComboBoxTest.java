/*
 * Checks TFComboBox selection against a plain list model and against a FilteredComboBoxModel, and
 * when action events fire. It also checks that removeAllItems clears both the list and the editor,
 * and that the box shares one input context and follows an attached Action. The events list
 * collects every action event of the box under test, so its size shows which selections fired.
 */
package com.tf.common.control;

import static org.junit.Assert.*;

import com.tf.common.awt.InputContextHelper;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;

import org.junit.Test;

public class TFComboBoxTest {
	/** accepts anything starting with "a", listed or not */
	static class FilteredModel extends DefaultComboBoxModel implements FilteredComboBoxModel {
		FilteredModel() {
			super(new Object[] {"a1", "b1"});
		}
		/**
		 * b1 is in the list, yet the test expects it to be refused, so this check decides
		 * selection rather than list membership.
		 */
		public boolean accepts(Object anObject) {
			return anObject.toString().startsWith("a");
		}
		public void clear() {
			removeAllElements();
		}
	}

	/**
	 * Filled by the listener that listen attaches. Each test method runs on a new instance, so
	 * each starts with an empty list.
	 */
	final List<ActionEvent> events = new ArrayList<ActionEvent>();

	TFComboBox listen(TFComboBox box) {
		box.addActionListener(e -> events.add(e));
		return box;
	}

	@Test
	public void selectsItemsOfPlainModel() {
		TFComboBox box = listen(new TFComboBox(new Object[] {"a", "b"}));
		box.setSelectedItem("b");
		assertEquals("b", box.getSelectedItem());
		assertEquals(1, events.size());
		// x is not listed and the box is not editable, so the selection stays b and no event
		// fires. Choosing b again does fire an event, as the count reaching 2 shows.
		box.setSelectedItem("x");
		assertEquals("b", box.getSelectedItem());
		assertEquals(1, events.size());
		box.setSelectedItem("b");
		assertEquals(2, events.size());
		// Once the box is editable, unlisted items are accepted.
		box.setEditable(true);
		box.setSelectedItem("x");
		assertEquals("x", box.getSelectedItem());

		box.removeAllItems();
		assertEquals(0, box.getItemCount());
	}

	@Test
	public void filteredModelDecidesSelection() {
		TFComboBox box = listen(new TFComboBox(new FilteredModel()));
		// a2 is not in the model but passes accepts, so it is selected.
		box.setSelectedItem("a2");
		assertEquals("a2", box.getSelectedItem());
		assertEquals(1, events.size());
		box.setSelectedItem("b1");
		assertEquals("a2", box.getSelectedItem());
		assertEquals(1, events.size());

		box.setEditable(true);
		// The typed editor text is expected to be emptied along with the items.
		box.getEditor().setItem("typed");
		box.removeAllItems();
		assertEquals(0, box.getItemCount());
		assertEquals("", box.getEditor().getItem());
	}

	@Test
	public void sharesInputContextAndFollowsAction() {
		TFComboBox box = new TFComboBox();
		// The context is the one InputContextHelper gives for null, and two boxes share it.
		assertNotNull(box.getInputContext());
		assertSame(InputContextHelper.getContextFor(null), box.getInputContext());
		assertSame(box.getInputContext(), new TFComboBox().getInputContext());

		Action action = new AbstractAction("act") {
			public void actionPerformed(ActionEvent e) {
			}
		};
		// After setAction, the box tracks the action's enabled state and uses its short
		// description as the tooltip, as the later changes show.
		box.setAction(action);
		action.setEnabled(false);
		assertFalse(box.isEnabled());
		action.putValue(Action.SHORT_DESCRIPTION, "tip");
		assertEquals("tip", box.getToolTipText());
		action.setEnabled(true);
		assertTrue(box.isEnabled());
	}
}
