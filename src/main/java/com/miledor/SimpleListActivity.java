/*
 * Shows a single-choice list built from the STRING_LIST extra with one row preselected, and
 * returns the tapped row. With a PARA extra of the form "TYP,...|index", the index in PARA picks
 * the preselected row and the result is PARA with the tapped index, so "TYP,A,B|1" and a tap on
 * row 2 give "TYP,A,B|2". Without PARA the result carries POSITION, SEL_ITEM_POS, EDIT_TYPE 3 and
 * the row title.
 */
package com.miledor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.calneza.R;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends MaBaseActivity
{
	private String m_tile;
	private int m_position;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private ListView m_lvSimpleList;
	private String[] m_selectors;
	private int m_selectedPos;
	private String mStrPara=null;
	private String[] strArrayPara;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		TextView txt = (TextView) findViewById(R.id.tv_title);
		m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		txt.setText(m_tile);
		m_position = intent.getIntExtra("POSITION", 0);
		m_selectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_selectors = intent.getStringArrayExtra("STRING_LIST");
		mStrPara=intent.getStringExtra("PARA");
		
		// PARA has the form "TYP,...|selected index"
		if(mStrPara!=null&&m_selectors!=null)
		{
			strArrayPara = mStrPara.split("\\|");
			// A PARA without exactly one "|" is ignored, and SEL_ITEM_POS stays the selection.
			if (strArrayPara.length ==2 )
			{
				String[] strPara=strArrayPara[0].split(",");
				if(strPara!=null&&strPara.length>0)
				{
					// A first field other than "TYP", or an index that doesn't parse, closes the
					// list with no result.
					if(strPara[0].equals("TYP") == true)
					{
						try {
							m_selectedPos=Integer.parseInt(strArrayPara[1]);
						} catch (NumberFormatException e) {
							finish();
							return;
						}
					}
					else
					{
						finish();
						return;
					}
				}
			}
		}
		
		
		m_list = new ArrayList<StructEditItem>();
		if (m_selectors != null)
		{
			for (int i = 0; i < m_selectors.length; ++i)
			{
				StructEditItem item = new StructEditItem(m_selectors[i], "", StructEditItem.TYPE_SELECTOR_ITEM);
				m_list.add(item);
			}
			// An index past the end leaves no row marked.
			if (m_selectedPos < m_selectors.length)
			{
				m_list.get(m_selectedPos).setSelected(true);
			}
		}
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSimpleList.setAdapter(m_simpleTextAdapter);
		m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				Intent data = new Intent();
				if(mStrPara!=null)
				{
					// Only the part before "|" is kept, so the caller's prefix comes back
					// unchanged with the new index.
					data.putExtra("PARA", strArrayPara[0]+"|"+position);					
				}
				else
				{
					data.putExtra("POSITION", m_position);
					data.putExtra("SEL_ITEM_POS", position);
					data.putExtra("EDIT_TYPE", 3);
					data.putExtra("CONTENT", m_list.get(position).getTitle());
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				// Called after finish so that closing uses the slide transition.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Scroll to the selected item.
	 */
	@Override
	protected void onResume()
	{
		// Scrolling waits until onResume so the list opens at the marked row; it uses the same
		// bound as the marking in onCreate.
		if (m_selectors != null && m_selectedPos < m_selectors.length)
		{
			m_lvSimpleList.requestFocus();
			m_lvSimpleList.setSelection(m_selectedPos);
		}
		super.onResume();
	}
}
