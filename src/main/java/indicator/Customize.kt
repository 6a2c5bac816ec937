package indicator

/** The settings of an indicator's dots, as a Renderer takes them. */
interface Customize
