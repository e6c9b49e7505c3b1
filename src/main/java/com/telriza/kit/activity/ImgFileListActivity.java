/*
 * Shows the device's local image folders as a list and passes a chosen set of image paths back to
 * whoever started it. onCreate loads the folders from HYFileHelper.LocalImgFileList. It turns each
 * FileTraversal into a row map for ImgFileListAdapter. Tapping a row opens ImgsActivity with that
 * folder and the selection limit. When ImgsActivity returns RESULT_OK, its "files" list becomes
 * this activity's result and the activity closes. Row positions index straight into locallist,
 * which both onCreate and onItemClick use.
 */
package com.telriza.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.kit.R;
import com.telriza.kit.adapter.ImgFileListAdapter;
import com.telriza.kit.entity.FileTraversal;
import com.telriza.kit.tools.HYFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	List<FileTraversal> locallist;
	ListView listView;
	ImgFileListAdapter listAdapter;
	private int count;
	private TextView tv_quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commactivity_imgfilelist);
		// Defaults to 0 when the caller sends no limit. ImgsActivity then refuses every pick,
		// because 0 >= 0 already counts as full.
		count = getIntent().getIntExtra("count", 0);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		listView = (ListView) findViewById(R.id.listView1);
		locallist = HYFileHelper.LocalImgFileList(this);
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		// A null folder list leaves datas empty, so the list shows no rows.
		if (locallist != null) {
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String, String> data = new HashMap<String, String>();
				// A folder holding 12 images gets the label "12张".
				data.put("filecount", locallist.get(i).filecontent.size() + "张");
				// The folder's first path serves as the row's cover thumbnail.
				data.put("imgpath", locallist.get(i).filecontent.get(0) == null ? null
						: locallist.get(i).filecontent.get(0));
				data.put("filename", locallist.get(i).filename);
				datas.add(data);
			}
		}
		listAdapter = new ImgFileListAdapter(this, datas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		intent.putExtra("count", count);
		Bundle bundle = new Bundle();
		// The list position is also a valid locallist index, because datas was built from
		// locallist in the same order.
		bundle.putParcelable("data", locallist.get(position));
		intent.putExtras(bundle);
		// Request code 1000 is the one onActivityResult checks for.
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or unrelated result leaves this activity open, so the user can pick another
		// folder.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> newfiles = new ArrayList<String>();
				newfiles = data.getStringArrayListExtra("files");
				Intent intent = new Intent();
				// The selected paths are forwarded unchanged under the same "files" key.
				intent.putStringArrayListExtra("files", newfiles);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
