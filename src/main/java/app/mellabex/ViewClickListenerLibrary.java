// Library code (an expandable container toggle, a date picker, tab selection, a search field's
// clear button, an action handler and a password visibility toggle) that was merged into
// ViewClickListener.java as kinds 1 and up. Nothing in the app creates those kinds and their
// library classes are not here, so this file stays out of the build (pom exclusion list).
package app.mellabex;

import hosts.ActivityHost;

import ui.ToggleRunnable;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.appbar.model.view.ViewPagerAppBarView;
import com.google.android.material.chip.SeslExpandableContainer;
import com.google.android.material.datepicker.l_2;

import java.util.ArrayList;

import tabs.HostRef;
import tabs.TabList;

import inputs.ActionHandler;
import inputs.PasswordField;
import inputs.SearchField;

final class ViewClickListenerLibrary {
	static void onClick(int kind, Object target, View view) {
		switch (kind) {
		case 1: {
			SeslExpandableContainer container = (SeslExpandableContainer)target;
			container.h = !container.h;
			container.a();
			container.post(new ToggleRunnable(container, 1));
			break;
		}
		case 2: {
			l_2 declaration = (l_2)target;
			declaration.c0();
			throw null;
		}
		case 3: {
			TabList tabList = (TabList)target;
			Intrinsics.checkNotNullParameter(tabList, "this$0");
			HostRef hostRef = tabList.host;
			// With no host attached, tab clicks are ignored.
			if (hostRef != null) {
				ArrayList items = tabList.tabViews;
				Intrinsics.checkNotNullParameter(items, "<this>");
				// The tab index is the view's position in tabViews; a view not in the list gives
				// -1.
				int indexOf = items.indexOf(view);
				ViewPager2 viewpager = ((ViewPagerAppBarView)((ActivityHost)hostRef).appBarView).getViewpager();
				if (viewpager != null) {
					viewpager.setCurrentItem(indexOf);
				}
			}
			break;
		}
		case 4: {
			SearchField searchField = (SearchField)target;
			EditText editText = searchField.editText;
			if (editText != null) {
				Editable text = editText.getText();
				if (text != null) {
					text.clear();
				}
				// The field is refreshed even when getText() returned null.
				searchField.refresh();
			}
			break;
		}
		case 5: {
			ActionHandler actionHandler = (ActionHandler)target;
			actionHandler.perform();
			break;
		}
		default: {
			// Toggles password visibility: a masked field becomes plain text, and anything else
			// becomes masked.
			PasswordField passwordField = (PasswordField)target;
			TextView textView = passwordField.textView;
			if (textView != null) {
				// The cursor position is read before the transformation changes, because changing
				// it re-sets the text. It is restored afterwards only when a selection exists (not
				// -1).
				int selectionEnd = textView.getSelectionEnd();
				TextView current = passwordField.textView;
				if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
					passwordField.textView.setTransformationMethod(null);
				} else {
					passwordField.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				if (selectionEnd >= 0) {
					passwordField.textView.setSelection(selectionEnd);
				}
				passwordField.refresh();
			}
			break;
		}
		}
	}
}
