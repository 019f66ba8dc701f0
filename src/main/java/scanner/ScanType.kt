package scanner

/** The scan type the scanner is started with: the same choice as [FetchMode]. */
typealias ScanType = FetchMode
