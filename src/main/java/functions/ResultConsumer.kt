package functions

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/** RxJava 2's Consumer and Predicate, under the names the home/ui callbacks use. */
typealias ResultConsumer = Consumer<Any?>

typealias ResultPredicate = Predicate<Any?>
