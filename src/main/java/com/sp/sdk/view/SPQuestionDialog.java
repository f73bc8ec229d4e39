/*
 * Shows the layout named "sp_findpwd_question" as a full-size dialog with ten clickable
 * RelativeLayout rows, with ids "lly_question" through "lly_question9". setListener needs
 * findViewById to have filled all ten fields first, or its calls hit null. A click on any row
 * dismisses the dialog and then hands the clicked view to the listener, which must tell the rows
 * apart by id.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sp.channel.utils.XResourceUtil;

public class SPQuestionDialog extends CSDialog {
	private RelativeLayout			rly_question, rly_question1, rly_question2,
			rly_question3,rly_question4,rly_question5,rly_question6,
			rly_question7,rly_question8,rly_question9;

	private OnDialogListener		mDialogListener;

	public SPQuestionDialog(Context context,
			OnDialogListener listener) {
		super(context, 1.0F);
		// Must be non-null, because onClick calls it on every click.
		this.mDialogListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves an id by name at click time and dismisses. All ten branches act
		// alike, so any registered row closes the dialog. A view that matches none still reaches
		// the listener below.
		if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question1")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question2")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question3")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question4")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question5")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question6")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question7")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question8")) {
			dismiss();
		} else if (v.getId() == XResourceUtil.getId(getContext(),
				"lly_question9")) {
			dismiss();
		}
		// Runs after dismiss, so the caller finds out which question was chosen from v.getId()
		// while the dialog is already closing.
		mDialogListener.onImageClick(v);
	}

	@Override
	protected void findViewById() {
		// The layout must declare each of these ids on a RelativeLayout, or the cast fails.
		rly_question = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question"));
		rly_question1 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question1"));
		rly_question2 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question2"));
		rly_question3 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question3"));
		rly_question4 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question4"));
		rly_question5 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question5"));
		rly_question6 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question6"));
		rly_question7 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question7"));
		rly_question8 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question8"));
		rly_question9 = (RelativeLayout) findViewById(XResourceUtil.getId(
				getContext(), "lly_question9"));


	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// All ten rows share this dialog as their click handler, which sends every click into
		// onClick.
		rly_question.setOnClickListener(this);
		rly_question1.setOnClickListener(this);
		rly_question2.setOnClickListener(this);
		rly_question3.setOnClickListener(this);
		rly_question4.setOnClickListener(this);
		rly_question5.setOnClickListener(this);
		rly_question6.setOnClickListener(this);
		rly_question7.setOnClickListener(this);
		rly_question8.setOnClickListener(this);
		rly_question9.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		// The layout is resolved by name at runtime through XResourceUtil.
		setContentView(XResourceUtil.getLayoutId(getContext(),
				"sp_findpwd_question"));
	}
}
