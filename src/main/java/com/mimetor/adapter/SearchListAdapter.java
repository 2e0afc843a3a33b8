package com.mimetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetor.ZMHD.R;
import com.mimetor.javaBean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView 数据适配器
 *
 */
public class SearchListAdapter extends BaseAdapter { 

	private Context con = null;
	
    private ArrayList<MessageBean> jlist = null;
    
	/**
	 * Rows are cached by position until a new list is set, and the recycled view passed in is not
	 * reused.
	 */
	private HashMap<Integer, View> viewCache = null;
    
    private LayoutInflater inflater;
    
    public SearchListAdapter(Context con,ArrayList<MessageBean> list){
    	this.con=con;
    	this.jlist = list;
    	viewCache = new HashMap<Integer, View>();
    	inflater=LayoutInflater.from(this.con);
    }

	/**
	 * A new list drops the cached rows, so each row is built again with its new title and time.
	 */
	public void setData(ArrayList<MessageBean> list){
		this.jlist = list;
		viewCache.clear();
	}
	
	public int getCount() {
		
		return jlist.size();
	}

	
	public Object getItem(int position) {
		// This returns the position, not the MessageBean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View contentView, ViewGroup parent) {
		
    	View cv = viewCache.get(position);
    	
    	if (cv == null) {
    		cv=inflater.inflate(R.layout.search_listitem, null);
    		MessageBean mm = jlist.get(position);
    		TextView title = (TextView) cv.findViewById(R.id.text_search_title);
			TextView time = (TextView) cv.findViewById(R.id.text_search_time);
			title.setText(mm.getTITLE());
			time.setText(mm.getSUBMIT_TIME());
    		viewCache.put(position, cv);
    	}
    	return cv;
	}
}
