/*
 * Shows the welcome screen: a ViewPager of five intro cards with a circle indicator, plus buttons
 * to log in or create an account. init runs after the layout is inflated and must build the card
 * array first, since the adapter, the page-change listener and the indicator all read the lateinit
 * cards. While the user swipes, the background and the login button's text take a color blended
 * between the neighbouring cards' colors, and pages shrink as they leave the center. Log in opens
 * the domain-entry screen; new account opens a sign-up link read from Firebase remote config,
 * which is fetched again on every resume.
 */
package com.melmeren.getresponse.activities.login

import android.animation.ArgbEvaluator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.melmeren.getresponse.R
import com.melmeren.getresponse.data.base.GA
import com.melmeren.getresponse.managers.FirebaseManager
import com.melmeren.getresponse.views.intro.IntroCardView
import com.melmeren.getresponse.views.intro.IntroCardView_
import com.novoda.viewpageradapter.ViewPagerAdapter
import me.relex.circleindicator.CircleIndicator
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_intro)
@GA("Welcome Screen")
open class IntroActivity : BaseLoginActivity() {

    @Bean
    protected lateinit var firebaseManager: FirebaseManager

    override fun onPostResume() {
        super.onPostResume()
        // Refreshes remote config each time the screen resumes, so the sign-up link can be up to
        // date when the button is tapped.
        firebaseManager.fetchAndStoreConfig()
    }

    @AfterViews
    internal fun init() {
        prepareCards()
        createAdapter()
        animateBackgroundChange()
        animateItemSize()
        findViewById<Button>(R.id.introLoginButton).setOnClickListener { loginButtonClick() }
        findViewById<TextView>(R.id.newAccountButton).setOnClickListener { newAccountButtonClick() }
    }

    private lateinit var cards: Array<IntroCard>

    /**
     * colorId holds a resolved ARGB color, not a resource id: prepareCards resolves it with
     * ContextCompat.getColor.
     */
    private data class IntroCard(@StringRes val title: Int,
                                 @StringRes val description: Int,
                                 @DrawableRes val imageId: Int,
                                 @param:ColorInt @field:ColorInt
                                 val colorId: Int)

    private fun prepareCards() {
        cards = arrayOf(
                IntroCard(R.string.intro_title_1, R.string.intro_desc_1, R.drawable.ic_getresponse_logo, ContextCompat.getColor(this, R.color.intro_color_1)),
                IntroCard(R.string.intro_title_2, R.string.intro_desc_2, R.drawable.ic_menu_newsletters, ContextCompat.getColor(this, R.color.intro_color_2)),
                IntroCard(R.string.intro_title_3, R.string.intro_desc_3, R.drawable.ic_menu_landing_pages, ContextCompat.getColor(this, R.color.intro_color_3)),
                IntroCard(R.string.intro_title_4, R.string.intro_desc_4, R.drawable.ic_menu_webinars, ContextCompat.getColor(this, R.color.intro_color_4)),
                IntroCard(R.string.intro_title_5, R.string.intro_desc_5, R.drawable.ic_menu_automation, ContextCompat.getColor(this, R.color.intro_color_5))
        )
    }

    private fun animateItemSize() {
        // Scale falls linearly with distance from the center: position 0 gives 1.0, 0.5 gives
        // about 0.83, and a page one full width away (position ±1) gives about 0.67.
        findViewById<ViewPager>(R.id.introViewPager).setPageTransformer(true, ViewPager.PageTransformer { view, position -> view.scaleX = 1f - Math.abs(position) / 3f
            view.scaleY = 1f - Math.abs(position) / 3f })
    }

    private fun animateBackgroundChange() {
        val argbEvaluator = ArgbEvaluator()

        findViewById<ViewPager>(R.id.introViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Blends the current card's color toward the next one by the scroll fraction; e.g.
                // position 1 at offset 0.25 gives a color a quarter of the way from card 2's to
                // card 3's. On the last page (position 4) there is no next card, so its own color
                // is used.
                val color = if (position < cards.size - 1 && position < cards.size - 1) {
                    argbEvaluator.evaluate(positionOffset, cards[position].colorId, cards[position + 1].colorId) as Int
                } else {
                    cards[cards.size - 1].colorId
                }

                findViewById<LinearLayout>(R.id.introContainer).setBackgroundColor(color)
                findViewById<Button>(R.id.introLoginButton).setTextColor(color)
            }
        })
    }

    private fun loginButtonClick() {
        analyticsUtils.sendClickUi(getScreenName(), "chooseLogIn")
        TypeDomainActivity_.intent(this).start()
    }

    private fun newAccountButtonClick() {
        analyticsUtils.sendClickUi(getScreenName(), "chooseNewAccount")
        val intent = Intent(Intent.ACTION_VIEW)
        // The sign-up URL comes from remote config under the key FirebaseManager supplies, so it
        // can change without a new build.
        intent.data = Uri.parse(firebaseManager.remoteConfig.getString(FirebaseManager.getCreateAccountLink()))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toastUtils.showError(R.string.unknown_error)
        }
    }

    private fun createAdapter() {
        val adapter: ViewPagerAdapter<IntroCardView> = object : ViewPagerAdapter<IntroCardView>() {
            override fun getCount(): Int {
                return cards.size
            }

            override fun createView(container: ViewGroup, position: Int): IntroCardView {
                // Builds a fresh card view for each page; bindView fills in its content
                // afterwards.
                return IntroCardView_.build(this@IntroActivity)
            }

            override fun bindView(view: IntroCardView, position: Int) {
                // Only the first card gets true for the last argument.
                view.init(cards[position].title, cards[position].description, cards[position].imageId, position == 0)
            }
        }
        // Keeps all five pages alive at once, so swiping never destroys and rebuilds a card.
        findViewById<ViewPager>(R.id.introViewPager).offscreenPageLimit = cards.size
        findViewById<ViewPager>(R.id.introViewPager).adapter = adapter
        // Set after the adapter so the indicator can read the page count from it.
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.introViewPager))
    }

}
