/*
 * Shows a talk's title, presenter, description and presenter bio. newInstance stores the title and
 * presenter name in the arguments, and onCreate reads them back. onCreateView binds the six text
 * views, and onViewCreated fills them from the fields through populateViews. updateTalk replaces
 * all four values from a Talk and writes them only into views that already exist; values set
 * before the view is built are shown by populateViews later.
 */
package com.ralvenor.toeflvocabulary.listening.tedtalk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.model.Talk;

import english.mimosa.toelfvocabulary.R;

public class TalkInfoFragment extends Fragment
{

	private String title, presenterName;
	/**
	 * Empty defaults make the bio and description blank until updateTalk supplies them.
	 */
	private String presenterBio = "", description = "";
	private TalkListener listener;
	TextView presenterBioView, presenterTitleView, aboutTalkContentView, aboutTalkTitleView, talkTitleView, talkPresenterView;


	public interface TalkListener
	{

	}

	/**
	 * Only the title and presenter name travel in the arguments; description and bio arrive later
	 * through updateTalk.
	 */
	public static TalkInfoFragment newInstance(String title, String pesenterName)
	{
		TalkInfoFragment fragment = new TalkInfoFragment();
		Bundle args = new Bundle();
		args.putString("talkTitle", title);
		args.putString("presentorTitle", pesenterName);
		fragment.setArguments(args);
		return fragment;
	}

	public TalkInfoFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments()!= null)
		{
			title = getArguments().getString("talkTitle");
			presenterName = getArguments().getString("presentorTitle");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_ted_talk_info, container, false);
		presenterBioView = view.findViewById(R.id.about_presenter_container_tv);
		presenterTitleView = view.findViewById(R.id.about_presenter_title_tv);
		aboutTalkContentView = view.findViewById(R.id.about_talk_content_tv);
		aboutTalkTitleView = view.findViewById(R.id.about_talk_title_tv);
		talkTitleView = view.findViewById(R.id.talk_title_tv);
		talkPresenterView= view.findViewById(R.id.talk_presenter_tv);
		return view;
	}

	/**
	 * Maps the Talk fields: bio from getTags, description from getSubject2, title from getSubject,
	 * and presenter from getQuizUrl and getRemarks joined by a space, so "A" and "B" give "A B".
	 * The fields are updated even when no view exists, so populateViews can show them later.
	 */
	public void updateTalk(Talk talk)
	{
		presenterBio = talk.getTags();
		description = talk.getSubject2();
		title = talk.getSubject();
		presenterName = talk.getQuizUrl()+" "+talk.getRemarks();
		if(presenterBioView != null)
		{
			aboutTalkContentView.setText(description);
		}
		if(presenterBioView != null)
		{
			presenterBioView.setText(presenterBio);
		}
		if(talkTitleView != null)
		{
			talkTitleView.setText(title);
		}
		if(talkPresenterView != null)
		{
			talkPresenterView.setText(presenterName);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews(view, savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	/**
	 * This hook only fills the views from the current field values.
	 */
	protected void initViews(View view, Bundle savedInstanceState)
	{
		populateViews();
	}

	/**
	 * Runs from onViewCreated, after onCreateView has bound all six views. The two section
	 * headings come from string resources; the other four views take the field values.
	 */
	private void populateViews()
	{
		talkTitleView.setText(title);
		talkPresenterView.setText(presenterName);
		aboutTalkTitleView.setText(getResources().getString(R.string.about_the_talk));
		aboutTalkContentView.setText(description);
		presenterTitleView.setText(getResources().getString(R.string.about_presenter));
		presenterBioView.setText(presenterBio);
	}
}
