/*
 * Pairs a HomeView with a lifecycle-bound BasePresenter and an optional HomeUseCase, which starts
 * null until something outside assigns it.
 */
package com.quanotec.club.appUseCases.home.presenters

import androidx.lifecycle.LifecycleOwner
import com.quanotec.club.appUseCases.home.usecases.HomeUseCase
import com.quanotec.club.appUseCases.home.views.HomeView
import com.quanotec.club.helperPackages.base.BasePresenter

class HomePresenter(
    lifecycleOwner: LifecycleOwner,
    val view: HomeView
) : BasePresenter(lifecycleOwner) {
    var useCase: HomeUseCase? = null
}
