/*
 * Keeps ordered name/value pairs in two parallel lists whose indexes stay aligned, because every
 * add and remove changes both lists. put and putInt replace an existing name by removing it and
 * appending it again, so that name moves to the end.
 */
package com.briterix.musicbox.net;

import android.text.TextUtils;

import java.util.ArrayList;

public final class NameValueList
{
     private ArrayList names;
    private ArrayList values;
    
    public NameValueList()
    {
    	names = new ArrayList();
        values = new ArrayList();
    }

    public final int size()
    {
        return names.size();
    }

    public final String getNameAt(int index)
    {
        // An out-of-range index gives "" here, but getValueAt gives null.
        return (index >= 0) && (index < names.size()) ? (String)names.get(index) : "";
    }

    public final void remove(String name)
    {
        int i = names.indexOf(name);
        if (i >= 0)
        {
            names.remove(i);
            values.remove(i);
        }
    }

    public final void putInt(String name, int value)
    {
        if (names.contains(name))
            remove(name);

        names.add(name);
        values.add(String.valueOf(value));
    }

    public final void put(String name, String value)
    {
        if (names.contains(name))
            remove(name);

        // The old entry is removed before the empty check, so put(name, "") or put(name, null)
        // deletes the name.
        if ((TextUtils.isEmpty(name)) || (TextUtils.isEmpty(value)))
            return;

        names.add(name);
        values.add(value);
    }

    public final String getValueAt(int index)
    {
        return (index < 0) || (index >= names.size()) ? null : (String)values.get(index);
    }

    public final String getValueByName(String name)
    {
        int i;
        if (names.contains(name))
            i = names.indexOf(name);
        else
            i = -1;

        if ((i < 0) || (i >= names.size()))
            return null;
        return (String)values.get(i);
    }
}
