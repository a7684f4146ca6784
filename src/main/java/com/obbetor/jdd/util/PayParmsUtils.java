/*
 * Persists the current betting selection held in the GlobalState singleton into the "jdd"
 * preferences store as one key group per play-type id, and removes such groups again.
 * savePayParams first calls clearPayParams to drop the earlier group for that id. It then writes a
 * size key, one indexed key per entry (prefix_ball0, prefix_ball1, ...), a money key and, for some
 * ids, a play key, and finally calls initBalls on GlobalState. Both clear methods rely on the
 * stored size key to know how many indexed keys to remove. clearPayParamsByType does the same
 * removal from a Context and also covers ids 13 and 3.
 */
package com.obbetor.jdd.util;

import android.content.Context;

import com.obbetor.jdd.GlobalState;

import java.util.ArrayList;

public class PayParmsUtils implements DefConstants
{

	/**
	 * 保存游戏的投注参数信息
	 */
	public static void savePayParams(Context mContext, int playType)
	{
		// Every method opens the preferences under the same name "jdd", so the key prefixes are
		// what keep the groups of different play types apart inside that one store.
		PreferencesUtils preferencesUtils = new PreferencesUtils(mContext, "jdd");
		// Clearing first matters when the old group had more entries than the new one: without it,
		// keys such as prefix_ball5 from an earlier, larger selection would stay in the store.
		// clearPayParams only removes a group whose stored size is non-zero.
		clearPayParams(preferencesUtils, playType);
		// An id with no case here reaches default and writes nothing, but initBalls below is still
		// called.
		switch (playType)
		{
			// The dlt group takes its entries from getBlueBalls and its money from getBallTotal.
			// Each key re-reads GlobalState, so the list must not change while this loop runs.
			case 39:
				preferencesUtils.put("dlt_size", GlobalState.getInstance().getBlueBalls().size());
				for (int j = 0; j < GlobalState.getInstance().getBlueBalls().size(); j++)
				{
					preferencesUtils.put("dlt_ball" + j, GlobalState.getInstance().getBlueBalls().get(j).getDlt_ball());
				}
				preferencesUtils.put("dlt_allMoney", GlobalState.getInstance().getBallTotal());
				break;
			// Ids 6 and 63 both read getTuoBalls and getUnitCount and differ only in key prefix.
			// Their play key stores whatever getPlayType returns.
			case 6:
				preferencesUtils.put("fc3d_size", GlobalState.getInstance().getTuoBalls().size());
				for (int j = 0; j < GlobalState.getInstance().getTuoBalls().size(); j++)
				{
					preferencesUtils.put("fc3d_ball" + j, GlobalState.getInstance().getTuoBalls().get(j).getPl3_ball());
				}
				preferencesUtils.put("fc3d_allMoney", GlobalState.getInstance().getUnitCount());
				preferencesUtils.put("fc3d_play", GlobalState.getInstance().getPlayType());
				break;
			case 63:
				preferencesUtils.put("pl3_size", GlobalState.getInstance().getTuoBalls().size());
				for (int j = 0; j < GlobalState.getInstance().getTuoBalls().size(); j++)
				{
					preferencesUtils.put("pl3_ball" + j, GlobalState.getInstance().getTuoBalls().get(j).getPl3_ball());
				}
				preferencesUtils.put("pl3_allMoney", GlobalState.getInstance().getUnitCount());
				preferencesUtils.put("pl3_play", GlobalState.getInstance().getPlayType());
				break;
			// The ssq group reads getRedBalls for its entries and getBallCount for its money.
			case 5:
				preferencesUtils.put("ssq_size", GlobalState.getInstance().getRedBalls().size());
				for (int j = 0; j < GlobalState.getInstance().getRedBalls().size(); j++)
				{
					preferencesUtils.put("ssq_ball" + j, GlobalState.getInstance().getRedBalls().get(j).getSsq_ball());
				}
				preferencesUtils.put("ssq_allMoney", GlobalState.getInstance().getBallCount());
				break;
			case 67:
				// The size is read once into a local here, unlike the cases above, which call
				// size() on every loop test.
				int kuai3Size = GlobalState.getInstance().getBallList().size();
				preferencesUtils.put("kuai3_size", kuai3Size);
				for (int j = 0; j < kuai3Size; j++)
				{
					preferencesUtils.put("kuai3_ball" + j, GlobalState.getInstance().getBallList().get(j).getElv_ball());
				}
				ArrayList<Integer> kuai3PlayTypeIds = GlobalState.getInstance().getBallIndexes();
				// This takes the play-type id at index size-1, so the play-type list must be at
				// least as long as the ball list. With no balls the _play key is not written.
				if (kuai3Size > 0)
				{
					preferencesUtils.put("kuai3_play", kuai3PlayTypeIds.get(kuai3Size - 1).intValue());
				}
				preferencesUtils.put("kuai3_allMoney", GlobalState.getInstance().getAllMoney());
				break;
			case 62:
				// Each entry also gets a type-id key from getBallIndexes at the same index.
				// getBallIndexes must therefore hold at least size entries, or ArrayList.get
				// throws IndexOutOfBoundsException. For example, size 3 writes eydu_ball0..2,
				// eydu_ball_type_id0..2, and eydu_play from index 2.
				int size = GlobalState.getInstance().getBallList().size();
				preferencesUtils.put("eydu_size", size);
				for (int j = 0; j < size; j++)
				{
					preferencesUtils.put("eydu_ball" + j, GlobalState.getInstance().getBallList().get(j).getElv_ball());
					preferencesUtils.put("eydu_ball_type_id" + j, GlobalState.getInstance().getBallIndexes().get(j).intValue());
				}
				preferencesUtils.put("eydu_allMoney", GlobalState.getInstance().getAllMoney());
				// The play key is copied from the last entry's type id. It is skipped for an empty
				// list, where get(-1) would throw.
				if (size > 0)
				{
					preferencesUtils.put("eydu_play", GlobalState.getInstance().getBallIndexes().get(size - 1).intValue());
				}
				break;
			// The pl5 group reads getDanBalls for its entries and getDanCount for its money.
			case 64:
				preferencesUtils.put("pl5_size", GlobalState.getInstance().getDanBalls().size());
				for (int j = 0; j < GlobalState.getInstance().getDanBalls().size(); j++)
				{
					preferencesUtils.put("pl5_ball" + j, GlobalState.getInstance().getDanBalls().get(j).getPl5_ball());
				}
				preferencesUtils.put("pl5_allMoney", GlobalState.getInstance().getDanCount());
				break;
			case 72:
				// Ids 72, 78 and 74 follow the same layout as 62 under the gd_esf, hb_esf and
				// xj_esf prefixes.
				int size5 = GlobalState.getInstance().getBallList().size();
				preferencesUtils.put("gd_esf_size", size5);
				for (int j = 0; j < size5; j++)
				{
					preferencesUtils.put("gd_esf_ball" + j, GlobalState.getInstance().getBallList().get(j).getElv_ball());
					preferencesUtils.put("gd_esf_ball_type_id" + j, GlobalState.getInstance().getBallIndexes().get(j).intValue());
				}
				preferencesUtils.put("gd_esf_allMoney", GlobalState.getInstance().getAllMoney());
				if (size5 > 0)
				{
					preferencesUtils.put("gd_esf_play", GlobalState.getInstance().getBallIndexes().get(size5 - 1).intValue());
				}
				break;
			case 78:
				int size6 = GlobalState.getInstance().getBallList().size();
				preferencesUtils.put("hb_esf_size", size6);
				for (int j = 0; j < size6; j++)
				{
					preferencesUtils.put("hb_esf_ball" + j, GlobalState.getInstance().getBallList().get(j).getElv_ball());
					preferencesUtils.put("hb_esf_ball_type_id" + j, GlobalState.getInstance().getBallIndexes().get(j).intValue());
				}
				preferencesUtils.put("hb_esf_allMoney", GlobalState.getInstance().getAllMoney());
				if (size6 > 0)
				{
					preferencesUtils.put("hb_esf_play", GlobalState.getInstance().getBallIndexes().get(size6 - 1).intValue());
				}
				break;
			case 74:
				int size7 = GlobalState.getInstance().getBallList().size();
				preferencesUtils.put("xj_esf_size", size7);
				for (int j = 0; j < size7; j++)
				{
					preferencesUtils.put("xj_esf_ball" + j, GlobalState.getInstance().getBallList().get(j).getElv_ball());
					preferencesUtils.put("xj_esf_ball_type_id" + j, GlobalState.getInstance().getBallIndexes().get(j).intValue());
				}
				preferencesUtils.put("xj_esf_allMoney", GlobalState.getInstance().getAllMoney());
				if (size7 > 0)
				{
					preferencesUtils.put("xj_esf_play", GlobalState.getInstance().getBallIndexes().get(size7 - 1).intValue());
				}
				break;
			default:
				break;
		}
		// This must stay after the switch, because every key above is built from the GlobalState
		// lists as they are before initBalls is called. It runs for every id, including default.
		GlobalState.getInstance().initBalls();
	}

	/**
	 * 清除游戏投注信息
	 */
	public static void clearPayParams(PreferencesUtils preferencesUtils, int playType)
	{
		// Each branch reads the stored size key (0 when absent) and acts only when it is non-zero.
		// It then removes ball0 through ball(size-1) plus the group's fixed keys. A group whose
		// size key is missing or 0 is left untouched, including its money and play keys.
		switch (playType)
		{
			case 6:
				int fc3dSize = preferencesUtils.getInt("fc3d_size", 0);
				// Example: a stored fc3d_size of 2 removes fc3d_ball0 and fc3d_ball1, then the
				// size, money and play keys.
				if (fc3dSize != 0)
				{
					for (int i = 0; i < fc3dSize; i++)
					{
						preferencesUtils.remove("fc3d_ball" + i);
					}
					preferencesUtils.remove("fc3d_size");
					preferencesUtils.remove("fc3d_allMoney");
					preferencesUtils.remove("fc3d_play");
				}
				break;
			case 63:
				int pl3Size = preferencesUtils.getInt("pl3_size", 0);
				if (pl3Size != 0)
				{
					for (int i = 0; i < pl3Size; i++)
					{
						preferencesUtils.remove("pl3_ball" + i);
					}
					preferencesUtils.remove("pl3_size");
					preferencesUtils.remove("pl3_allMoney");
					preferencesUtils.remove("pl3_play");
				}
				break;
			case 39:
				int ygSize = preferencesUtils.getInt("dlt_size", 0);
				if (ygSize != 0)
				{
					for (int i = 0; i < ygSize; i++)
					{
						preferencesUtils.remove("dlt_ball" + i);
					}
					preferencesUtils.remove("dlt_size");
					preferencesUtils.remove("dlt_allMoney");
				}
				break;
			case 5:
				int sscSize = preferencesUtils.getInt("ssq_size", 0);
				if (sscSize != 0)
				{
					for (int i = 0; i < sscSize; i++)
					{
						preferencesUtils.remove("ssq_ball" + i);
					}
					preferencesUtils.remove("ssq_size");
					preferencesUtils.remove("ssq_allMoney");
				}
				break;
			// The esf-style groups and kuai3 also remove a prizeIntellChase or prize key, which
			// savePayParams does not write.
			case 62:
				int eydusize = preferencesUtils.getInt("eydu_size", 0);
				if (eydusize != 0)
				{
					for (int i = 0; i < eydusize; i++)
					{
						preferencesUtils.remove("eydu_ball" + i);
					}
					preferencesUtils.remove("eydu_size");
					preferencesUtils.remove("eydu_allMoney");
					preferencesUtils.remove("eydu_play");
					preferencesUtils.remove("eydu_prizeIntellChase");
				}
				break;
			case 64:
				int pl5Size = preferencesUtils.getInt("pl5_size", 0);
				if (pl5Size != 0)
				{
					for (int i = 0; i < pl5Size; i++)
					{
						preferencesUtils.remove("pl5_ball" + i);
					}
					preferencesUtils.remove("pl5_size");
					preferencesUtils.remove("pl5_allMoney");
				}
				break;
			case 67:
				int kuai3 = preferencesUtils.getInt("kuai3_size", 0);
				if (kuai3 != 0)
				{
					for (int i = 0; i < kuai3; i++)
					{
						preferencesUtils.remove("kuai3_ball" + i);
					}
					preferencesUtils.remove("kuai3_size");
					preferencesUtils.remove("kuai3_allMoney");
					preferencesUtils.remove("kuai3_play");
					preferencesUtils.remove("kuai3_prize");
				}
				break;
			case 72:
				int gd_esf = preferencesUtils.getInt("gd_esf_size", 0);
				if (gd_esf != 0)
				{
					for (int i = 0; i < gd_esf; i++)
					{
						preferencesUtils.remove("gd_esf_ball" + i);
					}
					preferencesUtils.remove("gd_esf_size");
					preferencesUtils.remove("gd_esf_allMoney");
					preferencesUtils.remove("gd_esf_play");
					preferencesUtils.remove("gd_esf_prizeIntellChase");
				}
				break;
			case 74:
				int xj_esf = preferencesUtils.getInt("xj_esf_size", 0);
				if (xj_esf != 0)
				{
					for (int i = 0; i < xj_esf; i++)
					{
						preferencesUtils.remove("xj_esf_ball" + i);
					}
					preferencesUtils.remove("xj_esf_size");
					preferencesUtils.remove("xj_esf_allMoney");
					preferencesUtils.remove("xj_esf_play");
					preferencesUtils.remove("xj_esf_prizeIntellChase");
				}
				break;
			case 78:
				int hb_esf = preferencesUtils.getInt("hb_esf_size", 0);
				if (hb_esf != 0)
				{
					for (int i = 0; i < hb_esf; i++)
					{
						preferencesUtils.remove("hb_esf_ball" + i);
					}
					preferencesUtils.remove("hb_esf_size");
					preferencesUtils.remove("hb_esf_allMoney");
					preferencesUtils.remove("hb_esf_play");
					preferencesUtils.remove("hb_esf_prizeIntellChase");
				}
				break;
			// Ids without a branch, such as 13 and 3, leave the store unchanged here;
			// clearPayParamsByType handles those two.
			default:
				break;
		}

	}

	/**
	 * 清除游戏投注信息
	 */
	public static void clearPayParamsByType(Context context, int playType)
	{
		// This opens the same "jdd" store that savePayParams writes to. Its branches match
		// clearPayParams key for key, with two extra ids.
		PreferencesUtils preferencesUtils = new PreferencesUtils(context, "jdd");
		switch (playType)
		{
			case 6:
				int fc3dSize = preferencesUtils.getInt("fc3d_size", 0);
				if (fc3dSize != 0)
				{
					for (int i = 0; i < fc3dSize; i++)
					{
						preferencesUtils.remove("fc3d_ball" + i);
					}
					preferencesUtils.remove("fc3d_size");
					preferencesUtils.remove("fc3d_allMoney");
					preferencesUtils.remove("fc3d_play");
				}
				break;
			case 63:
				int pl3Size = preferencesUtils.getInt("pl3_size", 0);
				if (pl3Size != 0)
				{
					for (int i = 0; i < pl3Size; i++)
					{
						preferencesUtils.remove("pl3_ball" + i);
					}
					preferencesUtils.remove("pl3_size");
					preferencesUtils.remove("pl3_allMoney");
					preferencesUtils.remove("pl3_play");
				}
				break;
			case 39:
				int ygSize = preferencesUtils.getInt("dlt_size", 0);
				if (ygSize != 0)
				{
					for (int i = 0; i < ygSize; i++)
					{
						preferencesUtils.remove("dlt_ball" + i);
					}
					preferencesUtils.remove("dlt_size");
					preferencesUtils.remove("dlt_allMoney");
				}
				break;
			case 5:
				int sscSize = preferencesUtils.getInt("ssq_size", 0);
				if (sscSize != 0)
				{
					for (int i = 0; i < sscSize; i++)
					{
						preferencesUtils.remove("ssq_ball" + i);
					}
					preferencesUtils.remove("ssq_size");
					preferencesUtils.remove("ssq_allMoney");
				}
				break;
			case 62:
				int eydusize = preferencesUtils.getInt("eydu_size", 0);
				if (eydusize != 0)
				{
					for (int i = 0; i < eydusize; i++)
					{
						preferencesUtils.remove("eydu_ball" + i);
					}
					preferencesUtils.remove("eydu_size");
					preferencesUtils.remove("eydu_allMoney");
					preferencesUtils.remove("eydu_play");
					preferencesUtils.remove("eydu_prizeIntellChase");
				}
				break;
			case 64:
				int pl5Size = preferencesUtils.getInt("pl5_size", 0);
				if (pl5Size != 0)
				{
					for (int i = 0; i < pl5Size; i++)
					{
						preferencesUtils.remove("pl5_ball" + i);
					}
					preferencesUtils.remove("pl5_size");
					preferencesUtils.remove("pl5_allMoney");
				}
				break;
			// The n7lx and n7xx groups (ids 13 and 3) are cleared only in this method;
			// savePayParams writes neither.
			case 13:
				int n7lxSize = preferencesUtils.getInt("n7lx_size", 0);
				if (n7lxSize != 0)
				{
					for (int i = 0; i < n7lxSize; i++)
					{
						preferencesUtils.remove("n7lx_ball" + i);
					}
					preferencesUtils.remove("n7lx_size");
					preferencesUtils.remove("n7lx_allMoney");
					preferencesUtils.remove("n7lx_play");
				}
				break;
			case 3:
				int n7xxSize = preferencesUtils.getInt("n7xx_size", 0);
				if (n7xxSize != 0)
				{
					for (int i = 0; i < n7xxSize; i++)
					{
						preferencesUtils.remove("n7xx_ball" + i);
					}
					preferencesUtils.remove("n7xx_size");
					preferencesUtils.remove("n7xx_allMoney");
					preferencesUtils.remove("n7xx_play");
				}
				break;
			case 67:
				int kuai3 = preferencesUtils.getInt("kuai3_size", 0);
				if (kuai3 != 0)
				{
					for (int i = 0; i < kuai3; i++)
					{
						preferencesUtils.remove("kuai3_ball" + i);
					}
					preferencesUtils.remove("kuai3_size");
					preferencesUtils.remove("kuai3_allMoney");
					preferencesUtils.remove("kuai3_play");
					preferencesUtils.remove("kuai3_prize");
				}
				break;
			case 72:
				int gd_esf = preferencesUtils.getInt("gd_esf_size", 0);
				if (gd_esf != 0)
				{
					for (int i = 0; i < gd_esf; i++)
					{
						preferencesUtils.remove("gd_esf_ball" + i);
					}
					preferencesUtils.remove("gd_esf_size");
					preferencesUtils.remove("gd_esf_allMoney");
					preferencesUtils.remove("gd_esf_play");
					preferencesUtils.remove("gd_esf_prizeIntellChase");
				}
				break;
			case 74:
				int xj_esf = preferencesUtils.getInt("xj_esf_size", 0);
				if (xj_esf != 0)
				{
					for (int i = 0; i < xj_esf; i++)
					{
						preferencesUtils.remove("xj_esf_ball" + i);
					}
					preferencesUtils.remove("xj_esf_size");
					preferencesUtils.remove("xj_esf_allMoney");
					preferencesUtils.remove("xj_esf_play");
					preferencesUtils.remove("xj_esf_prizeIntellChase");
				}
				break;
			case 78:
				int hb_esf = preferencesUtils.getInt("hb_esf_size", 0);
				if (hb_esf != 0)
				{
					for (int i = 0; i < hb_esf; i++)
					{
						preferencesUtils.remove("hb_esf_ball" + i);
					}
					preferencesUtils.remove("hb_esf_size");
					preferencesUtils.remove("hb_esf_allMoney");
					preferencesUtils.remove("hb_esf_play");
					preferencesUtils.remove("hb_esf_prizeIntellChase");
				}
				break;
			// Unlisted ids leave the store unchanged.
			default:
				break;
		}
	}
}
