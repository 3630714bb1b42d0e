/*
 * Declares an empty fragment with no layout or behaviour of its own.
 */
package com.dordevik.view.fragment

import androidx.fragment.app.Fragment

class MapFragment : Fragment()
