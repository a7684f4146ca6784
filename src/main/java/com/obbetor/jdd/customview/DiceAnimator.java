/*
 * Plays a two-phase dice animation over the activity's content view. The setters store the count,
 * faces, targets, sum mode and listener, and start() reads them. start() adds an ImageView for
 * each die and runs a tumble that swaps random faces and rotations. When the tumble ends, the dice
 * take their final faces and a fly animation moves them from a centred row to their targets. When
 * the fly ends, finish() removes the dice and calls the listener. The number of dice is the
 * smallest of diceCount, the number of faces and the number of target views.
 */
package com.obbetor.jdd.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbetor.jdd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The dice of a Kuai3 random pick: dice tumble in the middle of the screen showing random faces,
 * then each flies to its target view (the button of the picked number) and settles on its face;
 * then they vanish and the listener is told. In sum mode all dice land side by side on the one sum
 * button.
 */
public class DiceAnimator {

    public interface DiceAnimatorListener {
        void onAnimationEnd();
    }

    /**
     * Indexed by face minus 1, so face 1 is FACES[0].
     */
    private static final int[] FACES = {R.drawable.buy_kuai3_dice_1, R.drawable.buy_kuai3_dice_2,
            R.drawable.buy_kuai3_dice_3, R.drawable.buy_kuai3_dice_4, R.drawable.buy_kuai3_dice_5,
            R.drawable.buy_kuai3_dice_6};
    /**
     * Together the two phases last about a second: the tumble runs for 600 ms, then the flight for
     * 400 ms.
     */
    private static final long TUMBLE_MS = 600;
    private static final long FLY_MS = 400;

    private final Activity activity;
    private final Random random = new Random();
    private int diceCount = 3;
    private int[] numbers = new int[0];
    private View[] targetViews = new View[0];
    private boolean sumMode;
    private DiceAnimatorListener listener;

    public DiceAnimator(Activity activity) {
        this.activity = activity;
    }

    public void setDiceCount(int diceCount) {
        this.diceCount = diceCount;
    }

    /** The faces (1 to 6) the dice settle on, one per die. */
    public void setDiceNumbers(int[] numbers) {
        this.numbers = numbers != null ? numbers : new int[0];
    }

    public void setTargetViews(View[] targetViews) {
        this.targetViews = targetViews != null ? targetViews : new View[0];
    }

    public void setSumMode(boolean sumMode) {
        this.sumMode = sumMode;
    }

    public void setListener(DiceAnimatorListener listener) {
        this.listener = listener;
    }

    public void start() {
        final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Example: diceCount 3, three numbers and one target view give one die. With no dice or no
        // content root, finish() runs at once, so the listener still hears the end.
        final int count = Math.min(diceCount, Math.min(numbers.length, targetViews.length));
        if (root == null || count == 0) {
            finish(null, null);
            return;
        }
        final int size = dp(36);
        final int[] rootPos = new int[2];
        // Target positions come in window coordinates. Subtracting the root's window position
        // turns them into translations inside the root.
        root.getLocationInWindow(rootPos);
        // Puts the dice on the vertical centre line of the root.
        final float startY = root.getHeight() / 2f - size / 2f;
        final float[] fromX = new float[count];
        final float[] toX = new float[count];
        final float[] toY = new float[count];
        final List<ImageView> dice = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            ImageView die = new ImageView(activity);
            die.setImageResource(FACES[random.nextInt(6)]);
            root.addView(die, new FrameLayout.LayoutParams(size, size));
            dice.add(die);
            // The dice form a centred row with their centres 1.2 die widths apart. With 3 dice of
            // 100 px: x is W/2−170, W/2−50 and W/2+70.
            fromX[i] = root.getWidth() / 2f + (i - (count - 1) / 2f) * size * 1.2f - size / 2f;
            int[] target = new int[2];
            View view = targetViews[i];
            view.getLocationInWindow(target);
            // In sum mode the dice all aim at the one button, spread 0.6 widths apart so they
            // overlap side by side. For 3 dice of 100 px the offsets are −60, 0 and +60. Otherwise
            // each die centres on its own target.
            float offset = sumMode ? (i - (count - 1) / 2f) * size * 0.6f : 0;
            toX[i] = target[0] - rootPos[0] + view.getWidth() / 2f - size / 2f + offset;
            toY[i] = target[1] - rootPos[1] + view.getHeight() / 2f - size / 2f;
            // The dice sit in the centre row before the tumble begins, because both animations
            // move them by translation from the root's top-left corner.
            die.setTranslationX(fromX[i]);
            die.setTranslationY(startY);
        }

        final ValueAnimator fly = ValueAnimator.ofFloat(0f, 1f);
        fly.setDuration(FLY_MS);
        fly.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each die moves in a straight line from its start to its target as f goes from 0
                // to 1.
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < count; i++) {
                    ImageView die = dice.get(i);
                    die.setTranslationX(fromX[i] + (toX[i] - fromX[i]) * f);
                    die.setTranslationY(startY + (toY[i] - startY) * f);
                }
            }
        });
        fly.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish(root, dice);
            }
        });

        // The animated int is never read. Each frame gives every die a new random face and
        // rotation.
        ValueAnimator tumble = ValueAnimator.ofInt(0, 12);
        tumble.setDuration(TUMBLE_MS);
        tumble.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (ImageView die : dice) {
                    die.setImageResource(FACES[random.nextInt(6)]);
                    die.setRotation(random.nextInt(360));
                }
            }
        });
        tumble.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (int i = 0; i < count; i++) {
                    ImageView die = dice.get(i);
                    int face = numbers[i];
                    // Any face outside 1 to 6 shows the six; for example, 0 or 7 both show
                    // FACES[5].
                    die.setImageResource(FACES[face >= 1 && face <= 6 ? face - 1 : 5]);
                    die.setRotation(0);
                }
                // The flight starts only after the final faces are set, so the dice land showing
                // them.
                fly.start();
            }
        });
        tumble.start();
    }

    private void finish(ViewGroup root, List<ImageView> dice) {
        // Both arguments are null on start()'s early exit, when no dice were added.
        if (root != null && dice != null) {
            for (ImageView die : dice) {
                root.removeView(die);
            }
        }
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
