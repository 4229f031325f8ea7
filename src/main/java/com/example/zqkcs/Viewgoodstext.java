/*
 * Shows the text from the "name" extra and colours red the first occurrence of the "key1" extra
 * and of the "key2" extra; all three extras must be present.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.shlxgj.R;

public class Viewgoodstext extends Activity {
	ImageButton title_set_bn;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_goodstext);	
		title_set_bn = (ImageButton) findViewById(R.id.title_set_bn);
		title_set_bn.setOnClickListener(new FinishListener(this));
		Bundle bundle = this.getIntent().getExtras();
	     String name = bundle.getString("name");
	     String key1 = bundle.getString("key1");
	     String key2 = bundle.getString("key2");
		SpannableStringBuilder style = new SpannableStringBuilder(
				name);
		// indexOf finds only the first match, so for name "abcabc" and key1 "bc" only characters 1
		// to 3 turn red; a key that is absent from the text adds no span.
		if(!key1.isEmpty()&&!key1.equals("")){
			int index1 = name.indexOf(key1);
			if (index1 >= 0) {
				style.setSpan(new ForegroundColorSpan(Color.RED), index1, index1
						+ key1.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}}
		if(!key2.isEmpty()&&!key2.equals("")){
			int index2 = name.indexOf(key2);
			if (index2 >= 0) {
				style.setSpan(new ForegroundColorSpan(Color.RED), index2, index2
						+ key2.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}				
		TextView view_goodstext = (TextView) findViewById(R.id.view_goodstextpage);
	    view_goodstext.setText(style);
	  }
}
