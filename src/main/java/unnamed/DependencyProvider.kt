package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** What a view model is created from: androidx's CreationExtras. */
typealias DependencyProvider = CreationExtras

/** The saved state a view model may ask for: androidx's SavedStateHandle. */
typealias ProvidedService = SavedStateHandle
