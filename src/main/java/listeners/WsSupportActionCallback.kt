package listeners

/** The handler of the summary card's writing-support actions (the card only keeps it). */
interface WsSupportActionCallback
