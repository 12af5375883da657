-- Lecture database (H2, PostgreSQL, MariaDB)
CREATE TABLE course (
  id INT PRIMARY KEY,
  title VARCHAR(255) NOT NULL
);
CREATE TABLE course_edition (
  id INT PRIMARY KEY,
  course_id INT NOT NULL REFERENCES course (id),
  streaming_server VARCHAR(255) NOT NULL
);
CREATE TABLE lecture (
  id INT PRIMARY KEY,
  course_edition_id INT NOT NULL REFERENCES course_edition (id),
  title VARCHAR(255) NOT NULL,
  lecture_date DATE,
  len INT NOT NULL,
  file_name VARCHAR(255) NOT NULL
);
CREATE TABLE lecturer (
  id INT PRIMARY KEY,
  name VARCHAR(255) NOT NULL
);
CREATE TABLE lecture_lecturer (
  lecture_id INT NOT NULL REFERENCES lecture (id),
  lecturer_id INT NOT NULL REFERENCES lecturer (id),
  PRIMARY KEY (lecture_id, lecturer_id)
);
CREATE TABLE content (
  id INT PRIMARY KEY,
  lecture_id INT NOT NULL REFERENCES lecture (id),
  title VARCHAR(255) NOT NULL,
  file_name VARCHAR(255) NOT NULL,
  is_note BOOLEAN NOT NULL
);
CREATE TABLE tick (
  lecture_id INT NOT NULL REFERENCES lecture (id),
  content_id INT NOT NULL REFERENCES content (id),
  time_sec INT NOT NULL
);
