/*
 * Inflates the activity_placeholder layout and adds no behavior of its own.
 */
package com.valsaro.dm.ms.activities

import androidx.fragment.app.Fragment
import com.valsaro.dm.ms.R

class PlaceholderFragment : Fragment(R.layout.activity_placeholder)
