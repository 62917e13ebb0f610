/*
 * Binds a list of items to centred, monospace TextViews, for both the main view and the drop-down
 * view. It can narrow the list through a word-prefix Filter. The first filter pass snapshots the
 * current items into originalValues. Every later pass filters that snapshot and replaces items
 * with the result, so getCount, getItem and view creation only see the filtered list.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions passed to getItem and getView index the current, possibly filtered, items list.
 */
public class CustomArrayAdapter<T> extends BaseAdapter implements Filterable
{
	private Context context;

	private List<T> items;

	/**
	 * Filled on the first filter pass and never refreshed, so items changed after that pass are
	 * not seen by later filters.
	 */
	private ArrayList<T> originalValues;

	private ArrayFilter filter;

	private LayoutInflater inflater;

	/**
	 * Guards the copies of originalValues, because Filter runs performFiltering on a worker
	 * thread.
	 */
	private final Object lock = new Object();

	private int resource;

	private int dropDownResource;

	/**
	 * Zero means the inflated view itself is the TextView; the only constructor always passes 0.
	 */
	private int fieldId = 0;

	/**
	 * Zero means leave the layout's own colour.
	 */
	private int textColor = 0;

	private boolean dataChanged = true;

	public CustomArrayAdapter(Context context, int resource, List<T> items, int color)
	{
		init(context, resource, 0, items, color);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource, boolean isDropDownView)
	{
		View view;
		TextView text;

		if (convertView == null)
		{
			// Only views this method inflated are reused, so a recycled convertView is assumed to
			// have the same TextView layout.
			view = inflater.inflate(resource, parent, false);
		}
		else
		{
			view = convertView;
		}

		try
		{
			if (fieldId == 0)
			{
				text = (TextView) view;
			}
			else
			{
				text = (TextView) view.findViewById(fieldId);
			}

			text.setTypeface(Typeface.MONOSPACE);
		}
		catch (ClassCastException e)
		{
			WiseLog.logError("ArrayAdapter", "You must supply a resource ID for a TextView");
			// A layout whose root (or fieldId child) is not a TextView fails here, not later
			// inside setText.
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// Drop-down rows keep the layout colour; only the closed view takes textColor.
		if ((textColor != 0) && (isDropDownView != true))
		{
			text.setTextColor(textColor);
		}

		T item = getItem(position);
		// Other item types are shown by toString(), so a null item throws here.
		if (item instanceof CharSequence)
		{
			text.setText((CharSequence) item);
		}
		else
		{
			text.setText(item.toString());
		}

		text.setGravity(Gravity.CENTER);


		return view;
	}

	private void init(Context context, int resource, int fieldId, List<T> items, int textColor)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = resource;
		this.resource = resource;
		this.items = items;
		this.fieldId = fieldId;
		this.textColor = textColor;
	}

	public int getCount()
	{
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return createViewFromResource(position, convertView, parent, dropDownResource, true);
	}

	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new ArrayFilter();
		}
		return filter;
	}

	public T getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions, so they shift whenever a filter changes the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createViewFromResource(position, convertView, parent, resource, false);
	}

	public void setDropDownResource(int resource)
	{
		this.dropDownResource = resource;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		dataChanged = true;
	}

	private class ArrayFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();

			if (originalValues == null)
			{
				synchronized (lock)
				{
					originalValues = new ArrayList<T>(items);
				}
			}

			// An empty or null prefix restores a full copy of the snapshot.
			if ((prefix == null) || (prefix.length() == 0))
			{
				ArrayList<T> list;
				synchronized (lock)
				{
					list = new ArrayList<T>(originalValues);
				}
				results.values = list;
				results.count = list.size();
			}
			else
			{
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock)
				{
					values = new ArrayList<T>(originalValues);
				}

				final int count = values.size();
				final ArrayList<T> newValues = new ArrayList<T>();

				for (int i = 0; i < count; i++)
				{
					final T value = values.get(i);
					// Matching ignores case: a value matches if its whole text, or any
					// space-separated word, starts with the prefix; e.g. "New York" matches "yo"
					// through the word "york".
					final String valueText = value.toString().toLowerCase();

					if (valueText.startsWith(prefixString))
					{
						newValues.add(value);
					}
					else
					{
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++)
						{
							if (words[k].startsWith(prefixString))
							{
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{

			// The result list becomes the adapter's data; an empty result invalidates the views
			// instead of just refreshing them.
			CustomArrayAdapter.this.items = (List<T>) results.values;

			if (results.count > 0)
			{
				notifyDataSetChanged();
			}
			else
			{
				notifyDataSetInvalidated();
			}
		}
	}
}
