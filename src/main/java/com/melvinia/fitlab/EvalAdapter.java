package com.melvinia.fitlab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.util.List;

/**
 * The Class EvalAdapter.
 */
public class EvalAdapter extends BaseAdapter {

	/** The context. */
	Context context;
	
	/** The list eval. */
	protected List<Eval> listEval;
	
	/** The inflater. */
	LayoutInflater inflater;

	/**
	 * Instantiates a new eval adapter.
	 *
	 * @param context the context
	 * @param listEval the list eval
	 */
	public EvalAdapter(Context context, List<Eval> listEval) {

		this.listEval = listEval;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	// Implementación de los métodos del adaptador.
	@Override
	public int getCount() {
		return listEval.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Eval getItem(int position) {
		return listEval.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the evaluation number, not the position. Two evaluations with the same number
		// give the same id.
		return listEval.get(position).getNumber();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		ViewHolder holder = null;

		// Miramos a ver si se está reciclando una vista
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false because the list view adds the returned row itself.
			convertView = inflater.inflate(R.layout.eval_list_item, parent,
					false);
			holder.lblNum = (TextView) convertView.findViewById(R.id.lblNum);
			holder.dateValue = (TextView) convertView.findViewById(R.id.dateValue);			
			holder.situationValue = (TextView) convertView.findViewById(R.id.situationValue);
			holder.txtSent = (TextView) convertView.findViewById(R.id.txtSent);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Eval eval = listEval.get(position);
		holder.lblNum.setText("#" + eval.getNumber());
		
		// Both branches set the text and both colours, because a recycled row keeps the colours of
		// the row it last showed.
		if (eval.getSent() == 0)
		{
			holder.txtSent.setText(R.string.lblNoEnviada);
			holder.lblNum.setTextColor(Color.parseColor("#B00824"));
			holder.txtSent.setTextColor(Color.parseColor("#B00824"));
		} else {
			holder.txtSent.setText(R.string.lblEnviada);
			holder.lblNum.setTextColor(Color.parseColor("#5FB404"));
			holder.txtSent.setTextColor(Color.parseColor("#5FB404"));
		}
		
		holder.dateValue.setText(eval.getDate());
		holder.situationValue.setText(eval.getSituation());
		
		
		return convertView;
	}

	/**
	 * The Class ViewHolder.
	 */
	private class ViewHolder {
		/** The lbl num. */
		TextView lblNum;
		/** The txt sent. */
		TextView txtSent;
		/** The date value. */
		TextView dateValue;
		/** The situation value. */
		TextView situationValue;
	}

}
