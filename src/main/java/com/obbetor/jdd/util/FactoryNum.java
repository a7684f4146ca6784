package com.obbetor.jdd.util;

import java.util.ArrayList;
import java.util.List;

public class FactoryNum {
    /**
     * 阶乘
     */
    public static float power(float n, int m) {
        // Delegates to powerOf, which is a falling product rather than a plain power: power(5, 3)
        // = 5 * 4 * 3 = 60.
        return powerOf(n, m);
    }

    public static long binomialCoefficient(int n, int m) {
        long mResult = 1;
        for (int i = 0; i < m; i++) {
            // Multiplying before dividing keeps every step an exact integer, because after step i
            // the value is C(n, i+1). For n=5, m=2 this gives 5, then 5*4/2 = 10. An m of 0
            // returns 1. The product mResult * (n - i) must fit in a long.
            mResult = mResult * (n - i) / (i + 1);
        }
        return mResult;
    }

    /**
     * Enumerates every mC-element subset of iN by walking a mask of ones rightward; mC must not
     * exceed iN.length. For {1,2,3} and 2 the masks are 110, 101 and 011, giving {1,2}, {1,3} and
     * {2,3}.
     */
    public static List<int[]> combinations(int[] iN, int mC) {
        int searchLen = iN.length;
        List<int[]> list = new ArrayList<int[]>();
        int[] arr = new int[searchLen];
        for (int i = 0; i < searchLen; i++) {
            arr[i] = 0;
        }
        for (int i = 0; i < mC; i++) {
            arr[i] = 1;
        }
        do {
            int[] tmp = selectByMask(arr, iN, mC);
            list.add(tmp);

            int n = 0;
            // Turns the leftmost "10" pair into "01", and n records where it was.
            for (int i = 0; i < searchLen - 1; i++) {
                if (arr[i] == 1 && arr[i + 1] == 0) {
                    arr[i] = 0;
                    arr[i + 1] = 1;
                    n = i;
                    break;
                }
            }
            //把n前面的字符移列到数组前面
            int count = 0;
            // Packing the ones left of n back to the front restarts them at their lowest
            // positions, so each mask appears once.
            for (int i = 0; i < n; i++) {
                if (arr[i] == 1) count++;
            }
            for (int i = 0; i < n; i++) {
                if (i < count)
                    arr[i] = 1;
                else
                    arr[i] = 0;
            }

            boolean bZeroEnd = true;
            // The final mask is reached when the last mC slots are all ones; it is added after the
            // loop, unless every slot is a one and the loop has already added it.
            for (int i = searchLen - mC; i < searchLen; i++) {
                if (arr[i] == 0) {
                    bZeroEnd = false;
                    break;
                }
            }
            if (bZeroEnd) break;

        } while (true);

        if (mC < searchLen) {
            //再输出最后结果
            int[] tmp = selectByMask(arr, iN, mC);
            list.add(tmp);
        }

        return list;
    }

    /**
     * n must equal the number of ones in mask.
     */
    private static int[] selectByMask(int[] mask, int arr[], int n) {
        int[] iSelected = new int[n];
        int iN = 0;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == 1) {
                iSelected[iN] = arr[i];
                iN++;
            }
        }
        return iSelected;
    }

    public static float powerTerm(float n, int m) {
        return powerOf(n, m);
    }

    public static int fallingFactorial(int n, int m) {
        int result = 1;
        // With m equal to n this gives n!, e.g. fallingFactorial(3, 3) = 6.
        for (int counter = 1; counter < m + 1; counter++) {
            result *= n;
            if (result > 0) {
                n--;
            }
        }
        return result;
    }

    public static float factorialScaledPower(float n, int m) {
        // Dividing by 3! = 6 makes the result C(n, 3) for a whole n: 5 gives 60 / 6 = 10.
        return powerOf(n, m) / fallingFactorial(3, 3);
    }

    public static float oddsByPlayType(float ballCount, int playType) {
        float result = 1;
        // Each of the first eight groups divides a falling product of k terms by k!, giving
        // C(ballCount, k). For example, 6202 with ballCount = 5 gives 20 / 2 = 10. The last two
        // groups skip the division, and an unlisted playType returns 1.
        switch (playType) {
            case 7201:
            case 6201:
            case 7401:
            case 7801:
                result = powerOf(ballCount, 1) / fallingFactorial(1, 1);
                break;
            case 6202:
            case 6211:
            case 7202:
            case 7211:
            case 7402:
            case 7411:
            case 7802:
            case 7811:
                result = powerOf(ballCount, 2) / fallingFactorial(2, 2);
                break;
            case 6203:
            case 6212:
            case 7203:
            case 7212:
            case 7403:
            case 7412:
            case 7803:
            case 7812:
                result = powerOf(ballCount, 3) / fallingFactorial(3, 3);
                break;
            case 6204:
            case 7204:
            case 7404:
            case 7804:
                result = powerOf(ballCount, 4) / fallingFactorial(4, 4);
                break;
            case 6205:
            case 7205:
            case 7405:
            case 7805:
                result = powerOf(ballCount, 5) / fallingFactorial(5, 5);
                break;
            case 6206:
            case 7206:
            case 7406:
            case 7806:
                result = powerOf(ballCount, 6) / fallingFactorial(6, 6);
                break;
            case 6207:
            case 7207:
            case 7407:
            case 7807:
                result = powerOf(ballCount, 7) / fallingFactorial(7, 7);
                break;
            case 6208:
            case 7208:
            case 7408:
            case 7808:
                result = powerOf(ballCount, 8) / fallingFactorial(8, 8);
                break;
            case 6209:
            case 7209:
            case 7409:
            case 7809:
                result = powerOf(ballCount, 2);
                break;
            case 6210:
            case 7210:
            case 7410:
            case 7810:
                result = powerOf(ballCount, 3);
                break;
        }
        return result;
    }

    public static float powerOf(float n, int m) {
        float result = 1;
        // n steps down only while the running product is positive, so once a factor reaches 0
        // the product stays 0: powerOf(2, 3) = 2 * 1 * 0 = 0. An m of 0 or less gives 1.
        for (int i = 1; i < m + 1; i++) {
            result *= n;
            if (result > 0) {
                n--;
            }
        }
        return result;
    }

}
