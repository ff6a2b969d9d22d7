package net.talraro.listtestpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.talraro.listtestpro.common.StringUtils;
import net.talraro.listtestpro.common.UIHelper;
import net.talraro.listtestpro.ui.BaseActivity;

/**
 * 意见反馈：发送写好的内容
 */
public class FeedbackActivity extends BaseActivity {
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		mContent = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_publish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = mContent.getText().toString();
				if (StringUtils.isEmpty(content)) {
					UIHelper.ToastMessage(FeedbackActivity.this, "请输入反馈内容");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_title));
				intent.putExtra(Intent.EXTRA_TEXT, content);
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.feedback_title)));
				finish();
			}
		});
		ImageView back = (ImageView) findViewById(R.id.feedback_back);
		back.setOnClickListener(UIHelper.finish(this));
	}
}
