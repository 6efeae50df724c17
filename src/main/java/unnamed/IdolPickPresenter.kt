package unnamed

/** The screens' presenter is the one in com.rallator.idolpick.presenter. */
typealias IdolPickPresenter = com.rallator.idolpick.presenter.IdolPickPresenter
