package com.zentelor.chancellor.helpers

/** Checks an input's text; the messages of the failed checks, empty when the text is valid. */
typealias ValidatorHandler = (String) -> List<String>
