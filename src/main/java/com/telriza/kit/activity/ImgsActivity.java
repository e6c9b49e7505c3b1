/*
 * Shows one folder's images in a grid where the user can check up to a limit and send back the
 * chosen paths. onCreate reads the "count" limit and the parcelled FileTraversal under "data",
 * then binds its filecontent to ImgsAdapter. Grid taps keep filelist in step with the grid's
 * checked items and refuse additions beyond the limit. The counter text shows selected and limit,
 * starting at "0". The send button returns filelist as "files" with RESULT_OK, which
 * ImgFileListActivity forwards to its own caller.
 */
package com.telriza.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.R;
import com.telriza.kit.adapter.ImgsAdapter;
import com.telriza.kit.entity.FileTraversal;
import com.telriza.kit.tools.HYToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImgsActivity extends Activity {
	private LinearLayout btn_back;
	private LinearLayout btn_send;
	private TextView tv_count;
	/**
	 * Maximum number of images that may be selected, taken from the Intent; it defaults to 0.
	 */
	private int count;
	GridView imgGridView;
	ImgsAdapter imgsAdapter;
	FileTraversal fileTraversal;
	Bundle bundle;
	HashMap<Integer, ImageView> hashImage;
	/**
	 * Selected image paths, in the order they were checked.
	 */
	ArrayList<String> filelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commactivity_photogrally);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_send = (LinearLayout) findViewById(R.id.btn_send);
		count = getIntent().getIntExtra("count", 0);
		tv_count.setText(getString(R.string.commactivity_activity_imgs_text,
				"0", count + ""));
		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = getIntent().getExtras();
		// The caller must supply the folder under "data"; ImgFileListActivity does so in
		// onItemClick.
		fileTraversal = bundle.getParcelable("data");
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent);
		imgGridView.setAdapter(imgsAdapter);
		hashImage = new HashMap<Integer, ImageView>();
		filelist = new ArrayList<String>();
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult makes the caller receive RESULT_CANCELED.
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending with nothing selected only shows a toast and keeps the screen open.
				if (filelist == null || filelist.size() == 0) {
					HYToastUtils.showSHORTToast(ImgsActivity.this, "请选择图片");
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("files", filelist);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The checked state read here is the state after this tap, so false means the
				// image was just unchecked.
				boolean isChoose = imgGridView.getCheckedItemPositions().get(position);
				String da = fileTraversal.filecontent.get(position);
				if (!isChoose) {
					// Removal matches by path string, not by grid position.
					filelist.remove(da);
					tv_count.setText(getString(R.string.commactivity_activity_imgs_text,
							filelist.size() + "", count + ""));

				} else {

					// With a limit of 3 and three already chosen, a fourth check is undone on the
					// grid. This keeps the grid and filelist the same size.
					if (filelist.size() >= count) {
						imgGridView.setItemChecked(position, false);
						HYToastUtils.showSHORTToast(ImgsActivity.this, "图片超过限额");
						return;
					}

					try {
						filelist.add(da);
						tv_count.setText(getString(R.string.commactivity_activity_imgs_text, filelist.size()
								+ "", count + ""));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Closes without a result, the same as the back button.
	 */
	public void tobreak(View v) {
		finish();
	}
}
