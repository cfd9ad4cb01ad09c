;; main.clp: the rules of the computer player, checkers.Jess, batched by the Checker constructor.
;; Board.init gives the engine each of the 24 pieces: (definstance Piece (new checkers.Piece n COLOUR) dynamic)
(defclass Piece checkers.Piece)

;; MOVEMENT runs on each (deepness LEVEL COLOUR) that Jess.play asserts: each piece of that colour
;; at that level that is on a line gives a movement fact for each move and capture that Human's
;; move and jump allow, and a virtual piece one level up where it ends, on a line that goes on from
;; it. A line's point adds 1 for a move and 12/(level+1) for a capture, so that a capture now beats
;; any line that begins with a move; the gains of the colour not on turn count against it.
(defmodule MOVEMENT)
(deftemplate movement (slot piece) (slot point) (slot level) (slot action) (slot numberOfAction) (slot next))
(deftemplate line (slot piece) (slot point) (slot numberOfAction) (slot root))

(deffunction act (?o ?action ?next ?to ?gain ?p ?n ?r)
  "the movement of ?o to ?next, and the line of the virtual piece where it ends, on ?to"
  (bind ?l (call ?o getLevel))
  (if (neq (call ?o getColor) (call (call checkers.Checker getInstance) getTurn)) then
    (bind ?gain (- 0 ?gain)))
  (bind ?m (assert (movement (piece ?o) (point (+ ?p ?gain)) (level ?l) (action ?action)
                             (numberOfAction (+ ?n 1)) (next ?next))))
  (bind ?v (new checkers.Piece (call ?o getNumber) (call ?o getColor) ?to (+ ?l 1)))
  (definstance Piece ?v)
  (assert (line (piece ?v) (point (+ ?p ?gain)) (numberOfAction (+ ?n 1))
                (root (if (eq ?l 0) then ?m else ?r)))))

(deffunction step (?o ?s ?j ?p ?n ?r)
  "a move to the square ?s, else a capture of the piece on ?s that lands on ?j"
  (if (and (call ?s isFree) (call ?s isLegal)) then
    (act ?o move ?s ?s 1 ?p ?n ?r)
   else
    (if (and (call ?j isFree) (call ?j isLegal) (not (call ?s isFree))
             (call ?s PieceHasNotTheColor (call ?o getColor))) then
      (act ?o eat ?s ?j (/ 12 (+ (call ?o getLevel) 1)) ?p ?n ?r))))

(defrule forget "the virtual pieces of an earlier search"
  (Piece (virtual TRUE) (OBJECT ?o))
  (not (line (piece ?o)))
  =>
  (undefinstance ?o))

(defrule start "each piece still on the Board begins a line"
  (deepness 0 ?c)
  (Piece (color ?c) (OBJECT ?o))
  (test (call (call checkers.Board getInstance) contains ?o))
  =>
  (assert (line (piece ?o) (point 0) (numberOfAction 0))))

(defrule explore "a man goes forward, a king both ways"
  (deepness ?l ?c)
  (Piece (level ?l) (color ?c) (OBJECT ?o) (king ?k) (NLS ?a) (NNLS ?aa) (NRS ?b) (NNRS ?bb)
         (PLS ?d) (PPLS ?dd) (PRS ?e) (PPRS ?ee))
  (line (piece ?o) (point ?p) (numberOfAction ?n) (root ?r))
  =>
  (step ?o ?a ?aa ?p ?n ?r)
  (step ?o ?b ?bb ?p ?n ?r)
  (if (eq ?k TRUE) then
    (step ?o ?d ?dd ?p ?n ?r)
    (step ?o ?e ?ee ?p ?n ?r)))

;; REASONING, from (find_max -1000): find_max rises to the best point of a line, which only the
;; colour on turn makes positive, and the level-0 movement of that line is made on the real piece.
(defmodule REASONING)

(defrule find-max
  (declare (salience 10))
  ?f <- (find_max ?max)
  (MOVEMENT::line (point ?p))
  (test (> ?p ?max))
  =>
  (retract ?f)
  (assert (find_max ?p)))

(defrule play
  ?f <- (find_max ?max)
  (MOVEMENT::line (point ?max) (root ?r))
  ?r <- (MOVEMENT::movement (piece ?o) (action ?a) (next ?s))
  =>
  (retract ?f)
  (if (eq ?a eat) then (call ?o jump ?s) else (call ?o move ?s)))
