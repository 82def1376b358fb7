/*
 * Holds win, draw and lose counts and converts them to and from JSON with Gson. setData(String)
 * parses a SaveData and passes it to setData(SaveData), which copies the three counts. toBytes
 * encodes the same JSON with the platform default charset.
 */
package com.evvolia.jking2fru;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SaveData 
{
	public static final boolean DEBUG_ON = true;
	public static final String TAG = "SaveData";
	
	int m_win, m_draw, m_lose;
	
	SaveData()
	{
		m_win = 0;
		m_draw = 0;
		m_lose = 0;
	}

	public void setData(SaveData data)
	{
		if(DEBUG_ON) Log.d(TAG, "setData data:"+data);
		// A null argument leaves the current counts unchanged.
		if(data==null) return;
		this.m_win = data.m_win;
		this.m_draw = data.m_draw;
		this.m_lose = data.m_lose;	
	}
	public void setData(String json)
	{
		if(DEBUG_ON) Log.d(TAG, "setData data:"+json);
		if(json==null) return;
		try{
			SaveData data = new Gson().fromJson(json, SaveData.class);  
			this.setData( data );
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
	}
	
	public byte[] toBytes(){
		String json = this.toJsonString();
		return json.getBytes();
	}
		
	public String toJsonString()
	{
		Gson gson = new Gson();  
		// Gson leaves out static fields, so three counts of 3, 1 and 2 give
		// {"m_win":3,"m_draw":1,"m_lose":2}.
		String json = gson.toJson( this );  
		return json;
	}
}
