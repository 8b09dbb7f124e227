/*
 * Base full-screen fragment that ties an MVP view to its presenter and relays lifecycle callbacks,
 * activity results and saved state to it. It registers the fragment as the presenter's view on
 * creation and binds the presenter with the fragment arguments once. Binding happens in onCreate
 * for layout-less fragments, or after the view exists otherwise, and the presenter is unbound when
 * the view is torn down. Rx subscriptions registered here are disposed on hide or destroy. Error
 * reporting is routed through an injected repository.
 */
package com.melmeren.getresponse.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.melmeren.getresponse.extensions.DisposableRegistrants
import com.melmeren.getresponse.fragments.base.BaseFragment
import com.melmeren.getresponse.repository.ErrorHandlerRepository
import com.melmeren.getresponse.utils.android.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

/**
 * The unchecked cast in onCreate requires each subclass to implement VIEW itself; otherwise the
 * failure only appears when the presenter uses its view.
 */
abstract class BaseMvpFragment<VIEW : MvpView<out PRESENTER>, PRESENTER : MvpPresenter<VIEW>> : BaseFragment(), MvpView<PRESENTER>, DisposableRegistrants {

    private val errorHandlerRepository: ErrorHandlerRepository by inject()
    val toastUtils: ToastUtils by inject()

    //region abstract methods

    abstract val layoutId: Int?

    abstract val presenter: PRESENTER

    /**
     * Empty unless a subclass overrides it.
     */
    override val screenName: String
        get() = ""

    //endregion

    //region default methods implementation

    override fun onViewBound() {
        super.onViewBound()
    }

    //endregion

    //region MvpView override methods

    override fun startActivity(clazz: Class<*>, bundle: Bundle?, function: ((Intent) -> Unit)?) {
        // Qualified super selects the MvpView implementation explicitly.
        super<MvpView>.startActivity(clazz, bundle, function)
    }

    override fun startActivityAndFinish(clazz: Class<*>, bundle: Bundle?, function: ((Intent) -> Unit)?) {
        super.startActivityAndFinish(clazz, bundle, function)
    }

    override fun startActivityIfStackEmpty(clazz: Class<*>, bundle: Bundle?, function: ((Intent) -> Unit)?) {
        super.startActivityIfStackEmpty(clazz, bundle, function)
    }

    //endregion

    //region lifecycle

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (layoutId != null) inflater.inflate(layoutId!!, container, false)
        else null

    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every screen on this base opts into the options menu, so subclasses need not call this
        // themselves.
        this.setHasOptionsMenu(true)
        @Suppress("UNCHECKED_CAST")
        presenter.setView(this as VIEW)
        // A null layoutId means onCreateView returns null and onViewCreated is skipped, so binding
        // here is the only chance; otherwise onViewCreated binds.
        if (layoutId == null) invokeBind(arguments, savedInstanceState)
    }

    @CallSuper
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        onViewBound()
        // onViewBound runs first, so view setup in subclasses is done before the presenter is
        // bound.
        invokeBind(arguments, savedInstanceState)
    }

    private fun invokeBind(extras: Bundle?, savedInstanceState: Bundle?) {
        // Null arguments are replaced by Bundle.EMPTY, so presenters can read extras without null
        // checks.
        presenter.bind(extras ?: Bundle.EMPTY, savedInstanceState)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun startActivityForResult(clazz: Class<*>, requestCode: Int, options: Bundle?, paramInjector: ((Intent) -> Unit)?) {
        val intent = Intent(activity, clazz)
        paramInjector?.invoke(intent)
        // Builds an explicit intent for clazz, lets the caller add extras to it, then launches it
        // with the given request code.
        startActivityForResult(intent, requestCode, options)
    }

    @CallSuper
    override fun onDestroyView() {
        presenter.unbind()
        super.onDestroyView()
    }

    @CallSuper
    override fun onDestroy() {
        onHiddenDisposables.clear()
        super.onDestroy()
    }

    //endregion

    //region disposable helpers

    private var onHiddenDisposables: CompositeDisposable = CompositeDisposable()

    override fun registerDisposable(disposable: Disposable) {
        // Disposables added here live until the fragment is hidden or destroyed, whichever comes
        // first.
        onHiddenDisposables.add(disposable)
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // CompositeDisposable.clear() disposes the current members without disposing the
            // container, so registrations after the next show keep working.
            onHiddenDisposables.clear()
        }
    }

    //endregion

    //region error handling

    override fun handleErrorAndShowToast(e: Throwable) {
        // A detached fragment has no activity to show UI on, so the error falls back to the
        // repository's no-UI handler instead of being dropped.
        activity?.let { activity -> errorHandlerRepository.handleErrorAndShowToast(activity, e) } ?:
                errorHandlerRepository.handleErrorAndShowNothing(e)
    }

    override fun handleErrorAndShowAlert(e: Throwable) {
        activity?.let { activity -> errorHandlerRepository.handleErrorAndShowAlert(activity, e) } ?:
                errorHandlerRepository.handleErrorAndShowNothing(e)
    }

    override fun handleErrorSilently(e: Throwable) {
        // Always skips UI, even when an activity is attached.
        errorHandlerRepository.handleErrorAndShowNothing(e)
    }

    //endregion
}
