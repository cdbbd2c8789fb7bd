/*
 * Binds a list of ActivityUserVotePerson records to rows of the voter cell layout, one person per
 * row, using the usual holder pattern to reuse inflated rows. Each row shows the avatar, name, an
 * age and gender badge whose background depends on gender, the constellation worked out from the
 * birthday, the vote count and the intro. A null list counts as empty, and getItem returns the
 * position rather than the record.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.utils.AppLocation;
import com.alsania.utils.Utils;

import java.util.List;

public class VoterAdapter extends BaseAdapter {

	private List<ActivityUserVotePerson> voters;
	private Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public VoterAdapter(Context context, List<ActivityUserVotePerson> voters) {
		this.context = context;
		this.voters = voters;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (voters != null) {
			return voters.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the voter record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoterViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_voter_cell, null);
			holder = new VoterViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_activity_voter_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_name);
			holder.ageGender = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_age_gender);
			holder.constellation = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_constellation);
			holder.intro = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_intro);
			holder.voteNum = (TextView) convertView
					.findViewById(R.id.tv_activity_vote_num);
			convertView.setTag(holder);
		} else {
			holder = (VoterViewHolder) convertView.getTag();
		}
		// Guards against a null list or a position out of range. When the guard fails, a recycled
		// row keeps its previous content.
		if (voters != null && voters.size() > 0 && position < voters.size()) {
			ActivityUserVotePerson item = voters.get(position);
			imageLoader.displayImage(item.getAvatar(), holder.avatar);
			holder.name.setText(item.getUsername());
			// Any gender value other than AppLocation.femaleGender gets the male background and
			// label. The badge text is the age, a space and the label, for example "24 " followed
			// by femaleLabel.
			if (item.getGender() == AppLocation.femaleGender) {
				holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
				holder.ageGender.setText(String.format("%d %s",
						Utils.getAge(item.getBirthday()), AppLocation.femaleLabel));
			} else {
				holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
				holder.ageGender.setText(String.format("%d %s",
						Utils.getAge(item.getBirthday()), AppLocation.maleLabel));
			}
			holder.constellation.setText(Utils.getConstellation(item
					.getBirthday()));
			// The constellation badge uses the same background whatever the gender.
			holder.constellation.setBackgroundResource(R.drawable.female_star_bg);
			// The vote string is appended to "%d" before formatting. For example, a count of 12
			// displays as "12" followed directly by the vote string.
			holder.voteNum.setText(String.format("%d"
					+ context.getString(R.string.vote), item.getVoteNum()));
			holder.intro.setText(item.getIntro());
		}
		return convertView;
	}

	private class VoterViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView ageGender;
		private TextView constellation;
		private TextView intro;
		private TextView voteNum;

	}
}
