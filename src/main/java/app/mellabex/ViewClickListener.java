package app.mellabex;

import hosts.ActivityHost;

import ui.ToggleRunnable;

import android.app.Activity;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.util.Preconditions;

import com.google.android.material.appbar.model.view.ViewPagerAppBarView;
import com.google.android.material.chip.SeslExpandableContainer;
import com.google.android.material.datepicker.l_2;
import com.sec.unifiedwfc.att.VoWifiFinishActivationActivity;

import java.util.ArrayList;

import tabs.HostRef;
import tabs.TabList;

import inputs.ActionHandler;
import inputs.PasswordField;
import inputs.SearchField;

/**
 * One click listener shared by several views. kind decides which type target is cast to, so a
 * mismatched pair fails with ClassCastException on click.
 */
public final class ViewClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ViewClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		Object target = this.target;
		switch (kind) {
		case 0: {
			VoWifiFinishActivationActivity activity = (VoWifiFinishActivationActivity)target;
			activity.getClass();
			Log.i("[UNWFC]-- ATT-FinAct", "Done button clicked");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		}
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
			Preconditions.checkNotNullParameter(tabList, "this$0");
			HostRef hostRef = tabList.host;
			// With no host attached, tab clicks are ignored.
			if (hostRef != null) {
				ArrayList items = tabList.tabViews;
				Preconditions.checkNotNullParameter(items, "<this>");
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
