package com.obbetor.jdd.widget.cardview;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.home.HomeNewRmssBean;
import com.obbetor.jdd.util.LoadingImgUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * The hot-match cards of the home feed, one page per match. Each card offers the match's result
 * options with their odds (spf, comma separated in the options' order): a football match (type
 * "1") home win / draw / away win, coded 3 / 1 / 0; a basketball match home win / home loss, coded
 * 3 / 0. One option per card can be picked; tapping it again clears it.
 */
public class CardPagerAdapter extends PagerAdapter {

	public interface OnSelectListener {
		/** An option was picked (its odds) or cleared ("0"). */
		void onSelect(String odds);
	}

	private static final int[] FOOTBALL_CODES = {3, 1, 0};
	private static final String[] FOOTBALL_NAMES = {"主胜", "平", "客胜"};
	private static final int[] BASKETBALL_CODES = {3, 0};
	private static final String[] BASKETBALL_NAMES = {"主胜", "主负"};
	private static final int[] OPTION_IDS = {R.id.tv_option_one, R.id.tv_option_two, R.id.tv_option_three};

	private final List<HomeNewRmssBean.InfoBean> infos;
	private final OnSelectListener listener;
	/** Per card, the index of the picked option, or -1. */
	private final int[] selected;
	private float baseElevation;

	public CardPagerAdapter(List<HomeNewRmssBean.InfoBean> infos, OnSelectListener listener) {
		this.infos = infos;
		this.listener = listener;
		this.selected = new int[infos.size()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = -1;
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public float getBaseElevation() {
		return baseElevation;
	}

	/** The code of the option picked on a card (3, 1 or 0), or -1 when none is. */
	public int getSelectItem(int page) {
		if (page < 0 || page >= selected.length || selected[page] < 0) {
			return -1;
		}
		return codes(page)[selected[page]];
	}

	/** The odds of the option picked on a card, or "0" when none is. */
	public String getSelectString(int page) {
		if (page < 0 || page >= selected.length || selected[page] < 0) {
			return "0";
		}
		return odds(page, selected[page]);
	}

	private boolean isFootball(int page) {
		return "1".equals(infos.get(page).getType());
	}

	private int[] codes(int page) {
		return isFootball(page) ? FOOTBALL_CODES : BASKETBALL_CODES;
	}

	/** The odds of one option as a decimal string; "0" when the match gives none for it. */
	private String odds(int page, int option) {
		String spf = infos.get(page).getSpf();
		String[] all = spf == null ? new String[0] : spf.split(",");
		if (option < all.length) {
			try {
				return new BigDecimal(all[option].trim()).toPlainString();
			} catch (NumberFormatException e) {
				return "0";
			}
		}
		return "0";
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_rmss_card, container, false);
		CardView card = (CardView) view.findViewById(R.id.card_view);
		if (baseElevation == 0) {
			baseElevation = card.getCardElevation();
		}
		HomeNewRmssBean.InfoBean info = infos.get(position);
		((TextView) view.findViewById(R.id.tv_match_name)).setText(info.getMatchName());
		((TextView) view.findViewById(R.id.tv_end_time)).setText(info.getEndTime() + " 截止");
		((TextView) view.findViewById(R.id.tv_home_team)).setText(info.getHomeTeam());
		((TextView) view.findViewById(R.id.tv_guest_team)).setText(info.getGuestTeam());
		LoadingImgUtil.loadWithPlaceholder(info.getHomeImg(), (ImageView) view.findViewById(R.id.iv_home_logo));
		LoadingImgUtil.loadWithPlaceholder(info.getGuestImg(), (ImageView) view.findViewById(R.id.iv_guest_logo));
		final String[] names = isFootball(position) ? FOOTBALL_NAMES : BASKETBALL_NAMES;
		final TextView[] options = new TextView[OPTION_IDS.length];
		for (int i = 0; i < OPTION_IDS.length; i++) {
			options[i] = (TextView) view.findViewById(OPTION_IDS[i]);
			if (i >= names.length) {
				options[i].setVisibility(View.GONE);
				continue;
			}
			options[i].setVisibility(View.VISIBLE);
			options[i].setText(names[i] + " " + odds(position, i));
			options[i].setSelected(selected[position] == i);
			final int option = i;
			options[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selected[position] = selected[position] == option ? -1 : option;
					for (int j = 0; j < names.length; j++) {
						options[j].setSelected(selected[position] == j);
					}
					if (listener != null) {
						listener.onSelect(getSelectString(position));
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
