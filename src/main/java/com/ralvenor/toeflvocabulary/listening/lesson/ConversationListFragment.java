/*
 * Lists every listening lesson from the ListeningDatabase singleton in a ListView, each row
 * showing a heading formatted by TimeFormatter, the lesson title and an icon picked from the
 * lesson's status string. loadWords fills the shared lessons list, and initData then hands it to a
 * LessonListAdapter. Tapping a row sets that lesson's status to "1", rebinds the rows so its icon
 * changes, and opens ListenConversationActivity with the lesson's sequence number.
 */
package com.ralvenor.toeflvocabulary.listening.lesson;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.LessonListAdapter;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.ViewHolder;
import com.ralvenor.toeflvocabulary.listening.activity.ListenConversationActivity;
import com.ralvenor.toeflvocabulary.listening.base.BaseFragment;
import com.ralvenor.toeflvocabulary.listening.model.LessonAll;
import com.ralvenor.toeflvocabulary.listening.utils.TimeFormatter;

import java.util.ArrayList;

import english.mimosa.toelfvocabulary.R;

public class ConversationListFragment extends BaseFragment
{
	public ArrayList<LessonAll> lessons;
	private ListView listView;
	public LessonListAdapter lessonAdapter;

	int position = 0;

	@Override
	public void initViews()
	{
		listView = (ListView) findView(R.id.listview);
	}

	@Override
	public void initData()
	{
		setUpAdapter();
	}

	@Override
	public void loadWords()
	{
		lessons = ListeningDatabase.getInstance(getContext()).getAllLessons();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_all;
	}

	private void setUpAdapter()
	{
		// getContext() is null while the fragment is not attached, so setup is skipped; the list
		// then has no adapter and no click listener.
		if (isAdded() == false)
		{
			return;
		}
		// The adapter is built from the lessons list as it stands now, so loadWords must already
		// have filled it.
		lessonAdapter = new LessonListAdapter(getContext(), lessons, R.layout.item_writing_list)
		{
			@Override
			public void bindView(ViewHolder holder, LessonAll lesson, int position) {
				// Rows can be rebound after the fragment is detached, for example on
				// notifyDataSetChanged, so binding stops there.
				if (isAdded() == false) {
					return;
				}
				CardView mainCardView = holder.findView(R.id.cardview_normal);
				mainCardView.setVisibility(View.VISIBLE);

				TextView headingView = holder.findView(R.id.heading_tv);
				TextView countView = holder.findView(R.id.count_tv);

				// The heading text comes from the lesson's image-url field, written into the view
				// through TimeFormatter.
				TimeFormatter.formatInto(headingView, lesson.getImageUrl());
				countView.setText(lesson.getTitle());

				ImageView imageView = holder.findView(R.id.item_image);
				// Only the exact string "0" gets the online icon; any other value, including the
				// "1" set on tap, gets the offline icon.
				if(lesson.getStatus().equals("0"))
				{
					imageView.setImageResource(R.drawable.icons_conversation_online);
				}
				else
				{
					imageView.setImageResource(R.drawable.icons_conversation_offline);
				}
			}
		};

		listView.setAdapter(lessonAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// The status is changed on the in-memory lesson before notifyDataSetChanged, so
				// the redraw already shows the offline icon for this row.
				lessonAdapter.getLesson(i).setStatus("1");
				lessonAdapter.notifyDataSetChanged();
				Intent conversationIntent = new Intent(getContext(), ListenConversationActivity.class);
				// The activity reads the sequence under "extra_lesson_level", and the boolean flag
				// marks that it was opened from the full lesson list.
				conversationIntent.putExtra("extra_lesson_level", lessonAdapter.getLesson(i).getSequence());
				conversationIntent.putExtra("extra_all_listening", true);
				startActivity(conversationIntent);

			}
		});
	}
}
