/*
 * Shows a talk's captions in a single-choice ListView and reports taps to the host activity. The
 * host must implement SubtitleListener, or onAttach throws. It pushes captions in with
 * setCaptions, then moves the list with scrollToPosition and marks the current row with
 * highlightCaption. A tapped row index goes to selectCaption, which forwards it to the listener
 * only while attached.
 */
package com.ralvenor.toeflvocabulary.listening.tedtalk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.model.Caption;

import java.util.ArrayList;

import english.mimosa.toelfvocabulary.R;

public class SubtitleFragment extends Fragment
{
	private SubtitleListener listener;
	ListView listView;
	boolean autoScroll = false;
	ArrayList<Caption> captions = new ArrayList<>();
	/**
	 * The adapter is built when the field is initialised, before attach, so the context it
	 * receives is null; getView inflates from getActivity() instead.
	 */
	CaptionAdapter adapter = new CaptionAdapter(getContext(), captions);

	public SubtitleFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_ted_talk_subtitle, container, false);
	}

	/**
	 * Does nothing once onDetach has cleared the listener.
	 */
	public void selectCaption(int selection)
	{
		if(listener != null)
		{
			listener.onCaptionSelected(selection);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listView = view.findViewById(R.id.caption_list_view);
		setupListView();
	}

	private void setupListView()
	{
		// Single-choice mode lets highlightCaption keep exactly one row checked; checking a new
		// row unchecks the previous one.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectCaption(position);
			}
		});

	}

	/**
	 * Works before the view exists, because the adapter is created with the fragment; the list is
	 * shown once setupListView attaches it.
	 */
	public void setCaptions(ArrayList<Caption> caps, boolean autoScroll)
	{
		adapter.setCaptions(caps);
		this.autoScroll = autoScroll;
	}

	/**
	 * Scrolls so the row sits 200 px below the top, animated over 300 ms. Calls made before
	 * onViewCreated are ignored.
	 */
	public void scrollToPosition(int position)
	{
		if(listView != null)
		{
			listView.smoothScrollToPositionFromTop(position, 200, 300);
		}
	}

	public void highlightCaption(int position)
	{
		if(listView != null)
		{
			listView.setItemChecked(position, true);
		}
	}

	private class CaptionAdapter extends BaseAdapter
	{
		Context context;
		ArrayList<Caption> captions;

		public CaptionAdapter(Context context, ArrayList<Caption> captions)
		{
			this.context = context;
			this.captions = captions;
		}

		/**
		 * Keeps the given list by reference, so later changes to it show on the next refresh.
		 */
		public void setCaptions(ArrayList<Caption> captions)
		{
			this.captions = captions;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return captions.size();
		}

		@Override
		public Object getItem(int position)
		{
			return captions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are row positions, which gives single-choice mode a stable id for each row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			Caption caption = (Caption) getItem(position);

			// A recycled row is reused, and only its text is rewritten.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.caption_list_item_layout, null);
			}

			TextView captionText = convertView.findViewById(R.id.caption);

			// Line breaks inside a caption become spaces, so "a\nb" is shown as "a b".
			String text = caption.getText().replace("\n", " ");
			captionText.setText(text);
			return convertView;
		}

	}

	public interface SubtitleListener
	{
		void onCaptionSelected(int position);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Attaching to a host that does not implement SubtitleListener throws at once, not at the
		// first tap.
		if(context instanceof SubtitleListener)
		{
			listener = (SubtitleListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnSubsitleFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}
}
