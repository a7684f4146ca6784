package com.obbetor.jdd.draws;

import static org.junit.Assert.assertEquals;

import com.obbetor.jdd.util.KaiJiangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 胜分差 labels of the basketball results (311's margin codes: 0x home wins, 1x away wins). */
@RunWith(RobolectricTestRunner.class)
public class KaiJiangUtilTest {

    @Test
    public void winMarginCodesReadAsTheWinnerAndTheBand() {
        List<String> labels = new ArrayList<String>();
        for (String code : new String[]{"01", "02", "06", "11", "13", "16", "07", "1"}) {
            labels.add(KaiJiangUtil.getWinMarginLabel(code));
        }
        assertEquals(Arrays.asList("主胜1-5", "主胜6-10", "主胜26+", "客胜1-5", "客胜11-15", "客胜26+", "", ""), labels);
    }
}
