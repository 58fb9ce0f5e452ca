package com.valretec.artisan1.main.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CalculateUtil {

	private TextWatcher inputtextWatcher;
	private TextView textViewCount;
	private EditText editTextInput;
	private int limitCount;

	public CalculateUtil() {

		inputtextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					updateTextViewCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	public void updateParams(TextView textViewCount, int limitCount,
			EditText editTextInput) {

		if (this.editTextInput != null) {
			this.editTextInput.removeTextChangedListener(inputtextWatcher);
		}
		this.textViewCount = textViewCount;
		this.limitCount = limitCount;
		this.editTextInput = editTextInput;

		// The same watcher is added to each EditText passed in after being removed from the previous
		// one.
		this.editTextInput.addTextChangedListener(inputtextWatcher);
		try {
			updateTextViewCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTextViewCount() throws Exception {
		String UnicodeStr = editTextInput.getText().toString();

		// 按GBK字节数计算剩余字数，超出时删除最后一个字符
		int remainCount = limitCount - UnicodeStr.getBytes("GBK").length;
		// The limit counts GBK bytes: a Chinese character takes 2, ASCII 1. Halving shows Chinese
		// characters left; e.g. limit 100 with 3 Chinese characters shows 47.
		textViewCount.setText(String.valueOf(remainCount / 2));

		// Deleting changes the Editable and fires afterTextChanged again, so this repeats until
		// the text fits.
		if (remainCount < 0) {
			int deletIndex = editTextInput.getText().toString().length();
			editTextInput.getEditableText().delete(deletIndex - 1, deletIndex);
		}
	}

}
