/*
 * Runs a feedback form: a type picker toggled by tapping the type label, a content box and a
 * submit button. The type field is shared by the picker and submit and starts as the first
 * FeedbackType. Submit rejects empty content, disables the button and sends a FeedBackAction with
 * the current user's phone and username. On success it toasts the result and finishes; on failure
 * it toasts the error and re-enables the button.
 */
package com.norraria.ordergoods.apps;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity implements
		AsyncHttpUICallBack, View.OnClickListener {

	private EditText tvUserName;
	private Button btnSubmit;
	private EditText edtContent;
	private FeedBackAction feedBackAction;

	private ListView listView4FeedbackType;
	private TextView textView4FeedbackType;

	private ArrayList<FeedbackType> feedbackTypes;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	public void init() {
		initView();
		feedbackTypes = FeedbackType.getFeedbackTypes();
		// Defaulting to index 0 means a submit always has a type, even if the picker is never
		// opened.
		type = feedbackTypes.get(0).getTitle();
		textView4FeedbackType.setText(type);

		listView4FeedbackType.setAdapter(new FeedbackTypeListAdapter(this, feedbackTypes));

		listView4FeedbackType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title text, not the id, is what gets sent as the feedback type.
				type = feedbackTypes.get(position).getTitle();
				textView4FeedbackType.setText(feedbackTypes.get(position).getTitle());
				setFeedbackTypeListState();
			}
		});
	}

	public void initView() {
		listView4FeedbackType = (ListView) findViewById(R.id.feedback_type_listview);
		textView4FeedbackType = (TextView) findViewById(R.id.feedback_type);
		textView4FeedbackType.setOnClickListener(this);

		setLLTitle(getString(R.string.feedback));

		tvUserName = (EditText) findViewById(R.id.feedback_username);
		// The submitted phone and username come from currentUser, not from this field's text.
		tvUserName.setText(OrderGoodsApplication.instance.currentUser.getPhone());
		edtContent = (EditText) findViewById(R.id.feedback_edittext);

		btnSubmit = (Button) findViewById(R.id.feedback_button);
		btnSubmit.setOnClickListener(this);
	}

	private void setFeedbackTypeListState() {
		// When the list is visible it slides up and is set GONE in the listener, since hide leaves
		// it VISIBLE; otherwise show makes it visible and slides it down from above.
		if (listView4FeedbackType.getVisibility() == View.VISIBLE) {
			LLTranslateAnimationUtil.hideToTop(listView4FeedbackType, 300, new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listView4FeedbackType.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		} else {
			LLTranslateAnimationUtil.showFromTop(listView4FeedbackType, 300, null);
		}
	}

	@Override
	public void asyncHttpCache(Object seq, Object result) {
	}

	@Override
	public void asyncHttpSuccess(Object seq, int code, Object result) {
		// On success the result is the confirmation string from FeedBackAction, and a null result
		// leaves the screen open.
		if (result != null) {
			LLToast.showToast(this, result.toString());

			finish();
		}
	}

	@Override
	public void asyncHttpFailed(Object seq, int errorCode, String errorMsg, Object result) {
		LLToast.showToast(this, errorMsg);

		// Re-enabling the button lets the user retry after a failed send.
		btnSubmit.setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_type:
			setFeedbackTypeListState();
			break;
		case R.id.feedback_button:
			String content = edtContent.getText().toString();
			// Empty content stops here with a toast, before the button is disabled.
			if (StringUtil.isNull(content)) {
				LLToast.showToast(this, "请输入反馈内容");
				break;
			}
			// Disabling the button blocks repeat submits until a failure re-enables it or a
			// success finishes the screen.
			btnSubmit.setEnabled(false);
			feedBackAction = new FeedBackAction(OrderGoodsApplication.instance.currentUser.getPhone(), OrderGoodsApplication.instance.currentUser.getUsername(), type, content);
			AsyncHttpUtil.asyncHttpRequest(this, 1, feedBackAction, this);
			break;
		default:
			break;
		}
	}

}
